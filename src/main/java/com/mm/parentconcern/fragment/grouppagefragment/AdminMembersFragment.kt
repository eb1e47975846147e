/*
 * Shows a group page's admins in a paged RecyclerView and lets the viewer search users and act on
 * one chosen member. onCreateView wires the views and starts fetchAdminMember, whose listener
 * appends each page to memberList, advances the lastId cursor and re-attaches the infinite scroll
 * listener, so reaching the end of the list requests the next page. Typing in the search field
 * swaps the adapter to searchMemberList and detaches paging until the field is cleared. Acting on
 * a row needs showMoreOptions first: it stores the member and row index that the remove,
 * remove-as-admin and block requests and the local row removal then use.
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
import com.mm.parentconcern.adapter.grouppageadapter.AdminMembersAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService
import com.mm.parentconcern.service.RequestQueueService

import java.util.ArrayList

import org.json.JSONObject

/**
 * Every group request reads groupPageId from the field, and onCreateView restores that field from
 * the arguments bundle when only the bundle holds the id.
 */
class AdminMembersFragment : TagsBaseFragment() {

    /**
     * Holds this fragment once onCreateView has run. The fetch listener checks it for null before
     * building the adapter and passes it to the AdminMembersAdapter constructor.
     */
    private var mContext: AdminMembersFragment? = null
    private var mView: View? = null
    private var search: EditText? = null
    private var searchBox: RelativeLayout? = null
    internal var memberListRv: RecyclerView? = null
    private var progressBar: ProgressBar? = null
    private var noDataFoundBox: RelativeLayout? = null
    internal var adminMembersListAdapter: AdminMembersAdapter? = null
    /**
     * All admins received so far across pages, keeping only those with a non-blank first name.
     * onCreateView recreates it empty, and search never clears it.
     */
    internal var memberList: ArrayList<User>? = null
    internal var infiniteScrollListener: InfiniteScrollListener? = null
    private var currentUserId: String? = null
    /**
     * Used only to derive the scroll threshold: memberLimit - 5 gives 5, which onCreateView passes
     * to the infinite scroll listener. It is not sent with any request.
     */
    private val memberLimit = 10
    /**
     * Paging cursor sent as lastId. onCreateView sets it to an empty string for the first page,
     * and each successful reply that carries lastId replaces it.
     */
    private var lastId: String? = null
    /**
     * Member chosen through showMoreOptions. Remove, remove-as-admin, block, the block popup text
     * and the reply toasts all read it, and when it is null they throw and print the stack trace.
     */
    private var user: User? = null
    private var currentUser: User? = null
    private var groupPageId: String? = null
    /**
     * True from the first even-length query until the field is cleared. While it is true, a
     * successful search reply leaves the scroll listener detached, and removePosition indexes
     * searchMemberList.
     */
    private var isSearching = false
    /**
     * -1 means no row is pending. showMoreOptions sets it, and removePosition resets it after one
     * removal.
     */
    private var removePosition = -1
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Results of the latest search reply. It is null before any reply arrives and again after the
     * field is cleared.
     */
    private var searchMemberList: ArrayList<User>? = null
    private var morePopup: RelativeLayout? = null
    private var userNameInPopup: TextView? = null
    private var muteMemberBtn: TextView? = null
    private var removeAsAdminBtn: TextView? = null
    private var makeCoAdminBtn: TextView? = null
    private var removeMemberBtn: TextView? = null
    private var blockMemberBtn: TextView? = null
    private var moreCancelBtn: TextView? = null
    private var blockPopup: RelativeLayout? = null
    private var blockUserName: TextView? = null
    private var blockUserText: TextView? = null
    private var cancelBlockBtn: TextView? = null
    private var blockBtn: TextView? = null

    fun setGroupPageId(groupPageId: String?) {
        try {
            // The field is assigned before the arguments bundle is touched, so this instance keeps
            // the id even if writing the bundle throws and is caught below.
            this.groupPageId = groupPageId
            (arguments ?: Bundle().also { arguments = it }).putString("groupPageId", groupPageId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_admin_members_list, container, false)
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
        removeAsAdminBtn = mView?.findViewById(R.id.removeAsAdminBtn)
        makeCoAdminBtn = mView?.findViewById(R.id.makeCoAdminBtn)
        removeMemberBtn = mView?.findViewById(R.id.removeMemberBtn)
        blockMemberBtn = mView?.findViewById(R.id.blockMemberBtn)
        moreCancelBtn = mView?.findViewById(R.id.moreCancelBtn)
        blockUserName = mView?.findViewById(R.id.blockUserName)
        blockUserText = mView?.findViewById(R.id.blockUserText)
        cancelBlockBtn = mView?.findViewById(R.id.cancelBlockBtn)
        blockBtn = mView?.findViewById(R.id.blockBtn)
        search?.addTextChangedListener(searchWatcher)
        morePopup?.setOnClickListener(morePopupListener)
        moreCancelBtn?.setOnClickListener(morePopupListener)
        muteMemberBtn?.setOnClickListener(muteMemberBtnListener)
        removeAsAdminBtn?.setOnClickListener(removeAsAdminBtnListener)
        makeCoAdminBtn?.setOnClickListener(makeCoAdminBtnListener)
        removeMemberBtn?.setOnClickListener(removeMemberBtnListener)
        blockMemberBtn?.setOnClickListener(blockMemberBtnListener)
        blockPopup?.setOnClickListener(blockPopupListener)
        cancelBlockBtn?.setOnClickListener(blockPopupListener)
        blockBtn?.setOnClickListener(blockBtnListener)
        // The layout manager is attached before any adapter, and the same instance is handed to
        // the infinite scroll listener, which reads positions from it.
        layoutManager = LinearLayoutManager(activity)
        memberListRv?.setLayoutManager(layoutManager)
        // Each new view starts with an empty list and an empty cursor, so the first fetch asks for
        // the first page again.
        memberList = ArrayList()
        lastId = ""
        currentUser = GlobalDataService.getInstance().currentUser
        if (currentUser != null) currentUserId = currentUser!!.userId
        // The threshold is 10 - 5 = 5 rows. The listener is only created here; the fetch reply
        // attaches it to the RecyclerView, not this method.
        infiniteScrollListener = createInfiniteScrollListener(memberLimit - 5)
        // On the first creation the adapter field is null, so the list shows nothing until the
        // fetch reply builds the adapter. A recreated view reuses the previous adapter instance.
        memberListRv?.setAdapter(adminMembersListAdapter)
        // An id given through setGroupPageId wins; otherwise the one saved in the arguments is
        // used.
        if (groupPageId == null) groupPageId = arguments?.getString("groupPageId")
        fetchAdminMember()
        return mView
    }

    private fun createInfiniteScrollListener(scrollVal: Int): InfiniteScrollListener {
        return object : InfiniteScrollListener(scrollVal, layoutManager) {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrolledToEnd(firstVisibleItemPosition: Int) {
                try {
                    // Reaching the end shows a one-second spinner and requests the next page with
                    // the current lastId. The listener then detaches itself so further scrolling
                    // cannot request again, and the fetch reply attaches it again when it brings a
                    // non-empty page.
                    simulateLoading()
                    fetchAdminMember()
                    if (memberList != null) memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                    refreshView(memberListRv, adminMembersListAdapter, firstVisibleItemPosition)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private val searchWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {}
        override fun onTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {
            try {
                // Queries go out only at even lengths: typing a, ab, abc, abcd sends requests for
                // ab and abcd only. Nothing is sent until the first page has created the adapter.
                if (s.length > 0) {
                    if (s.length % 2 == 0) {
                        if (adminMembersListAdapter != null) {
                            // Paging is detached so a page reply cannot replace the search results
                            // on screen. isSearching is set before the request, so the reply keeps
                            // paging detached.
                            memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                            isSearching = true
                            searchUserByName(s.toString())
                        }
                    }
                } else {
                    // Clearing the query puts the full paged memberList back into the adapter and
                    // leaves search mode, dropping the old results. Removals then act on memberList
                    // by position again.
                    isSearching = false
                    searchMemberList = null
                    if (adminMembersListAdapter != null) {
                        // Removing first means this add does not register the listener a second
                        // time if it is already attached, since RecyclerView keeps scroll
                        // listeners in a list and calls each entry.
                        memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                        memberListRv!!.addOnScrollListener(infiniteScrollListener!!)
                        adminMembersListAdapter!!.setFamilyList(memberList!!)
                        adminMembersListAdapter!!.notifyDataSetChanged()
                    }
                    hideSoftKeyBoard()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun afterTextChanged(s: Editable) {

        }
    }
    private val searchListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            try {
                // IDENTITY naming maps JSON keys to User fields by their exact names.
                val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                // A reply without userList changes nothing on screen. An empty userList shows an
                // empty list, and a non-empty one hands the adapter a freshly built
                // searchMemberList.
                if (data.has("userList")){
                    val userListObj = data.getJSONArray("userList")
                    if (userListObj != null && userListObj.length() > 0){
                        searchMemberList = ArrayList()
                        val users = gson.fromJson(userListObj.toString(), Array<User>::class.java)
                        searchMemberList!!.addAll(users.asList())
                        adminMembersListAdapter!!.setFamilyList(searchMemberList!!)
                        adminMembersListAdapter!!.notifyDataSetChanged()
                    }else{
                        searchMemberList = ArrayList()
                        adminMembersListAdapter!!.setFamilyList(searchMemberList!!)
                        adminMembersListAdapter!!.notifyDataSetChanged()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }finally {
                // Paging comes back only once search mode has ended, so paged rows do not replace
                // the search results.
                if (!isSearching) {
                    memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                    memberListRv!!.addOnScrollListener(infiniteScrollListener!!)
                }
                // The progress bar is hidden in finally, so it goes away after a success and after
                // a parse failure alike.
                progressBar!!.visibility = View.GONE
            }
        }

        override fun onFetchFailure(msg: String?) {
            try {
                // On failure the scroll listener is attached without the isSearching check used on
                // success and without removing it first, and the current list stays on screen.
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

        override fun onCompleteNetworkInteraction(networkResponse: MutableMap<String, *>?) {
        }
    }
    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard when the fragment stops, so it does not stay open over the next
        // screen.
        hideSoftKeyBoard()
    }

    internal fun simulateLoading() {
        try {
            // Shows the progress bar, waits one second on a background thread and hides it again.
            // The timing is fixed and not tied to the fetch, whose listener never touches
            // progressBar.
            object : AsyncTask<Void, Void, Void>() {
                override fun onPreExecute() {
                    if (progressBar != null) {
                        progressBar!!.visibility = View.VISIBLE
                    }
                }

                override fun doInBackground(vararg p0: Void?): Void? {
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

    internal fun fetchAdminMember() {
        try {
            // The request is issued from a new thread; which thread the listener callbacks run on
            // is decided inside PhpApiRequest.
            Thread(Runnable {
                try {
                    val request = PhpApiRequest()
                    val userId = GlobalDataService.getInstance().encUserId
                    val obj = JSONObject()
                    obj.put("userId", userId)
                    obj.put("deviceId", GlobalDataService.getInstance().deviceId)
                    obj.put("deviceType", "android")
                    obj.put("groupPageId", groupPageId)
                    // lastId is read when the thread runs, so it holds the cursor from the most
                    // recent reply; an empty string asks for the first page.
                    obj.put("lastId", lastId)
                    request.request(activity, obj, fetchAdminMemberListener, "LYKGroupPage/groupPageAdminList", "gopaediLs")
                } catch (je: Exception) {
                    je.printStackTrace()
                }
            }).start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val fetchAdminMemberListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            // The activity's loader is hidden on every reply, including replies where success is
            // false.
            TagsActivity.showLoader(false)
            try {
                if (data.has("success")) {
                    val status = data.getBoolean("success")
                    if (status) {
                        // The cursor advances before the rows are parsed, so even if parsing later
                        // throws, lastId already points past this page.
                        if (data.has("lastId")) {
                            lastId = data.getString("lastId")
                        }
                        if (data.has("details")) {
                            val postsObj = data.getJSONObject("details")
                            if (postsObj.has("adminList")) {
                                val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                                val jArray = postsObj.getJSONArray("adminList")
                                if (jArray.length() > 0) {
                                    val postsObjLength = jArray.length()
                                    for (i in 0 until postsObjLength) {
                                        val jsonObject = jArray.getJSONObject(i)
                                        if (jsonObject != null) {
                                            val user = gson.fromJson(jsonObject.toString(), User::class.java)
                                            if (user != null) {
                                                val firstName = user.firstName
                                                var adjustPlace = false
                                                var match = false
                                                // Only users whose first name is not blank are listed
                                                if (firstName != null) {
                                                    // The loop trims characters at or below a space from
                                                    // both ends. For "  Ann " fisrtPlace stops at 2 and
                                                    // endIndex at 4, giving "Ann". For "   " fisrtPlace
                                                    // reaches 3, past endIndex 2, giving an empty
                                                    // string. For "" endIndex is -1 and the loop never
                                                    // runs.
                                                    var endIndex = firstName.length - 1
                                                    var fisrtPlace = 0
                                                    val matchVal = firstName
                                                    while (fisrtPlace <= endIndex) {
                                                        val index = if (!adjustPlace) fisrtPlace else endIndex
                                                        val whiteSpace = matchVal[index] <= ' '
                                                        if (!adjustPlace) {
                                                            if (!whiteSpace) {
                                                                adjustPlace = true
                                                            } else {
                                                                fisrtPlace += 1
                                                            }
                                                        } else {
                                                            if (!whiteSpace) {
                                                                break
                                                            }
                                                            endIndex -= 1
                                                        }
                                                    }
                                                    val characterVal = matchVal.subSequence(fisrtPlace, endIndex + 1).toString()
                                                    val isEmptyName = characterVal.length == 0
                                                    match = if (isEmptyName) false else true
                                                }
                                                // A null or blank first name leaves match false, so
                                                // that user is skipped and never counted.
                                                if (match) memberList!!.add(user)
                                            }
                                        }
                                    }
                                    // This is read after the page was appended, so it is the total
                                    // list size, not the size before this page.
                                    val previousSize = memberList!!.size
                                    if (mContext != null) {
                                        // The adapter is built only once, with this fragment and
                                        // the current user. Later pages hand it the same
                                        // memberList and redraw.
                                        if (adminMembersListAdapter != null) {
                                            adminMembersListAdapter!!.setFamilyList(memberList!!)
                                            adminMembersListAdapter!!.notifyDataSetChanged()
                                        } else {
                                            layoutManager!!.orientation = LinearLayoutManager.VERTICAL
                                            adminMembersListAdapter = AdminMembersAdapter(mContext!!, memberList!!, currentUser)
                                            adminMembersListAdapter!!.setFamilyList(memberList!!)
                                            memberListRv!!.adapter = adminMembersListAdapter
                                            adminMembersListAdapter!!.notifyDataSetChanged()
                                        }
                                    }
                                    if (previousSize > 0) {
                                        showNoData(false)
                                    } else {
                                        showNoData(true)
                                    }

                                    try {
                                        // onFetchStart detached the listener, so this add restores
                                        // a single registration and lets the next scroll to the
                                        // end fetch again.
                                        memberListRv!!.addOnScrollListener(infiniteScrollListener!!)
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }

                                } else {
                                    // An empty adminList is treated as the last page: the listener
                                    // stays detached and paging stops.
                                    memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                                }
                            }
                        } else {
                            // A successful reply without details shows the empty state and stops
                            // paging.
                            showNoData(true)
                            memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The finally block decides the empty state last: it shows it exactly when no
                // admins have been collected, whatever the branches above set. This includes
                // replies where success is false and replies whose parsing threw.
                showNoData(memberList!!.size == 0)
            }
        }

        override fun onFetchFailure(msg: String?) {
            try {
                // A failed page keeps the rows already listed and detaches paging. No further page
                // is requested until something attaches the listener again, such as clearing the
                // search field.
                showNoData(memberList!!.size == 0)
                memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onFetchStart() {
            // Detaching at the start stops a second end-of-list event from starting another
            // request with the same lastId while this one is pending.
            memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
        }

        override fun onCompleteNetworkInteraction(networkResponse: MutableMap<String, *>?) {

        }
    }

    private fun showNoData(show: Boolean) {
        try {
            // Only the empty-state box is toggled; the RecyclerView itself stays visible either
            // way.
            if (show) {
                noDataFoundBox!!.visibility = View.VISIBLE
            } else {
                noDataFoundBox!!.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun searchUserByName(searchText: String?) {
        try {
            val obj = JSONObject()
            obj.put("userId", GlobalDataService.getInstance().encUserId)
            obj.put("searchText", searchText)
            // Results come back through searchListener; this method only builds and issues the
            // request.
            PhpApiRequest().request(activity, obj, searchListener, "LYKUser/searchUser", "sacUe")

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val morePopupListener = View.OnClickListener {
        try {
            // The popup backdrop and its cancel button share this listener, so tapping outside the
            // options closes them without any action.
            morePopup!!.visibility = View.GONE
            hideSoftKeyBoard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val muteMemberBtnListener = View.OnClickListener {
        try {
            morePopup!!.visibility = View.GONE
            hideSoftKeyBoard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun removeAsAdmin(){
        try {
            val request = PhpApiRequest()
            val obj = JSONObject()
            val userId = GlobalDataService.getInstance().encUserId
            // relativeId is the selected member's userId passed through encUserId. If no member
            // was chosen, user!! throws and the request is not sent.
            val encRelativeId = GlobalDataService.getInstance().encUserId(user!!.userId)
            obj.put("userId", userId)
            obj.put("deviceType", "android")
            obj.put("deviceId", GlobalDataService.getInstance().deviceId)
            obj.put("relativeId", encRelativeId)
            obj.put("groupPageId", groupPageId)
            request.request(activity, obj, removeAsAdminListener, "LYKGroupPage/removeAdmin", "rmvAmn")
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private val removeAsAdminBtnListener = View.OnClickListener {
        try {
            morePopup!!.visibility = View.GONE
            // The row is removed locally right after the request is issued, before any reply
            // arrives; the server's answer only produces a toast.
            removeAsAdmin()
            removePosition()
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
            removeMember()
            removePosition()
            hideSoftKeyBoard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val removeAsAdminListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                if (data.has("success")){
                    val status = data.getBoolean("success")
                    if (status){
                        // The toast shows the server's message only when success is true and a
                        // message is present. A failure only hides the loader.
                        if (data.has("message"))
                        Toast.makeText(activity, data.getString("message"), Toast.LENGTH_SHORT).show()
                    }
                }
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

        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onCompleteNetworkInteraction(networkResponse: MutableMap<String, *>?) {
        }

    }

    /**
     * This removes the row at removePosition from whichever list the adapter is showing. Once
     * search results are shown it removes by index from searchMemberList, and removes the member
     * with user's id from memberList, so the member also disappears after the search is cleared.
     * Search mode stays on, so the next removal still indexes searchMemberList. Otherwise (also
     * while a search has no results yet) it removes by index from memberList.
     */
    private fun removePosition(){
        try {
            // The -1 check stops a second removal: removePosition stays -1 until showMoreOptions
            // sets it and is reset below, so a call without a new selection does nothing.
            if (removePosition > -1) {
                if (isSearching && searchMemberList != null){
                    // The index comes from the row tapped in the list currently shown, which is
                    // searchMemberList once a search reply has set it.
                    searchMemberList!!.removeAt(removePosition)
                    if (memberList!!.size > 0) {
                        try {
                            // Example: memberList is [A, B, C], search shows [B, C], and C is
                            // tapped at index 1. searchMemberList becomes [B], and memberList
                            // loses C by id and becomes [A, B].
                            memberList!!.removeAll { it.userId == user!!.userId }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    adminMembersListAdapter!!.notifyDataSetChanged()
                    if (searchMemberList!!.size > 0) {
                        showNoData(false);
                    } else {
                        showNoData(true);
                    }
                }else {
                    // Without search results the index is the memberList position shown in the
                    // adapter. An out-of-range index throws and is caught below, leaving
                    // removePosition unchanged.
                    memberList!!.removeAt(removePosition)
                    adminMembersListAdapter!!.notifyDataSetChanged()
                    if (memberList!!.size > 0) {
                        showNoData(false);
                    } else {
                        showNoData(true);
                    }
                }
                removePosition = -1;
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val blockMemberBtnListener = View.OnClickListener {
        try {
            morePopup!!.visibility = View.GONE
            hideSoftKeyBoard()
            // Opening the confirmation only fills in the name texts. Nothing is sent and no row is
            // removed until blockBtn is tapped.
            blockPopup!!.visibility = View.VISIBLE
            val boldUserName = "Block ${user!!.firstName} from" + "\n" + "this group?"
            val boldUserText = "${user!!.firstName} won\u2019t be able to find, see or join this group."
            blockUserName!!.text = boldUserName
            blockUserText!!.text = boldUserText
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val blockPopupListener = View.OnClickListener {
        try {
            // The block popup backdrop and its cancel button share this listener. It closes the
            // popup without sending a request, and user and removePosition stay set.
            blockPopup!!.visibility = View.GONE
            hideSoftKeyBoard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Confirming closes the popup, sends the block request and hides the keyboard.
     */
    private val blockBtnListener = View.OnClickListener {
        try {
            blockPopup!!.visibility = View.GONE
            blockMember()
            hideSoftKeyBoard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun blockMember() {
        try {
            val request = PhpApiRequest()
            val obj = JSONObject()
            val userId = GlobalDataService.getInstance().encUserId
            val encRelativeId = GlobalDataService.getInstance().encUserId(user!!.userId)
            obj.put("userId", userId)
            obj.put("relativeId", encRelativeId)
            obj.put("deviceType", "android")
            obj.put("deviceId", GlobalDataService.getInstance().deviceId)
            obj.put("groupPageId", groupPageId)
            // The request carries status "block" along with the caller, member and group ids.
            obj.put("status", "block")
            request.request(activity, obj, blockUserListener, "LYKGroupPage/unblockGroupPageMember", "ubokruPgMme")
            // The row is removed right after the request is issued, inside this method, so
            // blockBtnListener does not call removePosition itself.
            removePosition()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val blockUserListener = object : FetchObjectListener{
        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
            try {
                if (data.has("success")){
                    val status = data.getBoolean("success")
                    if (status) {
                        // The name comes from the user field as it is when the reply arrives.
                        Utils.displayToast(activity, "${user!!.firstName} is blocked to this grouppage");
                    }
                }
            } catch (e : Exception){
                e.printStackTrace()
            }
        }

        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
                // Failure shows the request's message in an alert. The row already removed locally
                // is not put back.
                RequestQueueService.showAlert(msg, activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onCompleteNetworkInteraction(networkResponse: MutableMap<String, *>?) {
        }
    }

    private fun removeMember() {
        try {
            val request = PhpApiRequest()
            val obj = JSONObject()
            val userId = GlobalDataService.getInstance().encUserId
            // Same request shape as blockMember but without a status field; the reply goes to
            // removeMemberListener.
            val encRelativeId = GlobalDataService.getInstance().encUserId(user!!.userId)
            obj.put("userId", userId)
            obj.put("relativeId", encRelativeId)
            obj.put("deviceType", "android")
            obj.put("deviceId", GlobalDataService.getInstance().deviceId)
            obj.put("groupPageId", groupPageId)
            request.request(activity, obj, removeMemberListener, "LYKGroupPage/removeGroupPageMember", "rmvGopaeebr")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val removeMemberListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                // The toast needs success to be present and true; any other reply only hides the
                // loader.
                if (data.has("success") && data.getBoolean("success")) {
                    Utils.displayToast(activity, "${user!!.firstName} is removed from this group.");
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

        override fun onCompleteNetworkInteraction(networkResponse: MutableMap<String, *>?) {
        }
    }

    fun pushFragments(fragment: Fragment?, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            val ft = activity!!.supportFragmentManager.beginTransaction()
            val fm = activity!!.supportFragmentManager
            // The given fragment replaces whatever is in realtabcontent, under the given tag.
            ft.replace(R.id.realtabcontent, fragment!!, tag)
            if (shouldAdd) {
                // With shouldAdd the replacement is pushed under the name tagActivityStack, so
                // Back returns to the current screen.
                ft.addToBackStack("tagActivityStack")
                ft.commit()
            } else {
                // Otherwise the whole back stack is popped first: a null name with
                // POP_BACK_STACK_INCLUSIVE pops every entry. The pop is queued before the commit,
                // so the replacement lands on an empty back stack.
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.commit()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This records the member and row index that the later remove, block and remove-as-admin
     * actions work on. The position must index the list the adapter is showing: searchMemberList
     * once search results are shown, memberList otherwise.
     */
    fun showMoreOptions(user: User, removePosition: Int) {
        try {
            // This only shows the popup and stores the selection; no request starts until one of
            // the popup's buttons is tapped.
            morePopup!!.visibility = View.VISIBLE
            this.user = user
            this.removePosition = removePosition
            userNameInPopup!!.text = user.firstName
        } catch (e : Exception){
            e.printStackTrace()
        }
    }
}
