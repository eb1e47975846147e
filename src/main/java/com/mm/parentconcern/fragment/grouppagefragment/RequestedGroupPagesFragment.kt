/*
 * Shows the group-page invitations the current user has received, loads them page by page as the
 * list is scrolled, and lets the user accept or decline each one. onCreateView binds the views and
 * sends the first request from a new thread. requestedGroupPagesListener appends each page to
 * groupPageList, creates or refreshes the adapter, and reattaches the scroll listener so that the
 * next page loads when the end is reached. acceptRequest and declineRequest drop the row from the
 * list at once, then post status "A" or "R" to the same endpoint. acceptDeclineRequestListener
 * then shows the server message and navigates back.
 */
package com.mm.parentconcern.fragment.grouppagefragment

import android.os.AsyncTask
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.grouppageadapter.RequestedGroupPagesAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.GroupPage
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService
import org.json.JSONObject

class RequestedGroupPagesFragment : TagsBaseFragment() {
    /**
     * Grows across pages and is never replaced after onCreateView. The adapter is given this same
     * instance, so a removal here shows after notifyDataSetChanged.
     */
    var groupPageList: ArrayList<GroupPage>? = null
    var infiniteScrollListener: InfiniteScrollListener? = null
    var requestedGroupPagesAdapter: RequestedGroupPagesAdapter? = null

    /**
     * Paging cursor sent with every list request. It is reset in onCreateView and overwritten by
     * the "lastId" of each successful response, so each scroll-to-end asks for the page after the
     * last one received.
     */
    private var lastId: String? = null
    private var currentUserId: String? = null
    private var currentUser: User? = null

    private var mContext: RequestedGroupPagesFragment? = null
    private val limit = 10
    private var mView: View? = null


    /**
     * Holds -1 when no removal is pending. acceptRequest and declineRequest set it, and
     * removePosition() clears it back to -1 after acting.
     */
    private var removePosition = -1

    // Views
    private var groupPageListRv: RecyclerView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var progressBar: ProgressBar? = null
    private var noDataFoundBox: RelativeLayout? = null
    private var backArrow: ImageView? = null

    private var search: EditText? = null
    private var searchBox: RelativeLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Views are looked up through mView, so every view field stays null until this runs; the
        // listeners rely on it through their !! dereferences.
        mView = inflater.inflate(R.layout.fragment_requested_group_pages, container, false)
        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false, 0)

        mContext = this

        search = mView?.findViewById(R.id.search)
        searchBox = mView?.findViewById(R.id.searchBox)
        groupPageListRv = mView?.findViewById(R.id.groupPageListRv)
        progressBar = mView?.findViewById(R.id.progressBar)
        noDataFoundBox = mView?.findViewById(R.id.noDataFoundBox)
        backArrow = mView?.findViewById(R.id.backArrow)
        backArrow?.setOnClickListener(backArrowClickListener)

        layoutManager = LinearLayoutManager(activity)
        groupPageListRv?.layoutManager = layoutManager

        groupPageList = ArrayList()
        lastId = ""

        currentUser = GlobalDataService.getInstance().getCurrentUser()
        if (currentUser != null) {
            currentUserId = currentUser!!.userId
        }
        // With limit 10 the listener gets 10 - 5 = 5 as its first constructor argument. It is only
        // built here; it is attached to the RecyclerView after a response that contains items.
        infiniteScrollListener = createInfiniteScrollListener(limit - 5)
        groupPageListRv?.adapter = requestedGroupPagesAdapter
        requestedGroupPages()
        return mView
    }

    override fun onResume() {
        super.onResume()
    }

    private fun createInfiniteScrollListener(scrollVal: Int): InfiniteScrollListener {
        return object : InfiniteScrollListener(scrollVal, layoutManager) {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            /**
             * Shows the timed spinner, asks for the next page with the current lastId, then
             * detaches this listener. Further scrolls to the end therefore send no duplicate
             * request while one is pending. onFetchComplete reattaches it only when the new page
             * is non-empty.
             */
            override fun onScrolledToEnd(firstVisibleItemPosition: Int) {
                try {
                    simulateLoading()
                    requestedGroupPages()
                    if (groupPageList != null) {
                        groupPageListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                    }
                    refreshView(
                        groupPageListRv,
                        requestedGroupPagesAdapter,
                        firstVisibleItemPosition
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Hides the keyboard before going back, so it does not stay open over the previous screen.
     */
    private val backArrowClickListener: View.OnClickListener =
        View.OnClickListener {
            try {
                hideSoftKeyBoard()
                activity!!.onBackPressed()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    override fun onStop() {
        super.onStop()
        hideSoftKeyBoard()
    }

    /**
     * Shows progressBar for about one second on an AsyncTask. This is not tied to the network
     * request, which may finish before or after the spinner hides.
     */
    fun simulateLoading() {
        try {
            object :
                AsyncTask<Void?, Void?, Void?>() {
                override fun onPreExecute() {
                    if (progressBar != null) {
                        progressBar!!.visibility = View.VISIBLE
                    }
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
     * Builds the payload and calls PhpApiRequest on a fresh thread, so request() runs off the
     * calling thread here, unlike in acceptRequest and declineRequest. Every call reads lastId at
     * the moment the thread runs.
     */
    fun requestedGroupPages() {
        try {

            Thread(Runnable {
                try {
                    val serverRequest = PhpApiRequest()
                    val encUserId: String
                    encUserId = GlobalDataService.getInstance().getEncUserId()

                    val data = JSONObject()
                    data.put("userId", encUserId)
                    data.put("deviceId", GlobalDataService.getInstance().deviceId)
                    data.put("deviceType", "android")
                    data.put("lastId", lastId)
                    serverRequest.request(
                        activity, data,
                        requestedGroupPagesListener,
                        "LYKGroupPage/invitationByGroupPages",
                        "ivttoBGopae"
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }).start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Serves every page request, the first one and each one triggered by scrolling. All of them
     * share groupPageList, lastId and the single scroll listener.
     */
    private val requestedGroupPagesListener: FetchObjectListener = object : FetchObjectListener {
        override fun onCompleteNetworkInteraction(networkResponse: Map<String, Any?>?) {}
        override fun onFetchStart() {
            // Detaches the scroll listener as soon as a fetch starts, so a request in flight
            // cannot trigger another one.
            groupPageListRv!!.removeOnScrollListener(infiniteScrollListener!!)
        }

        // Only a response with success set to true changes the list. In every case the finally
        // block sets the no-data box from the final list size.
        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
            try {
                if (data.has("success") && data.getBoolean("success")) {
                    if (data.has("lastId")) {
                        // Stored before the items are parsed, so the cursor moves forward even if
                        // parsing fails partway.
                        lastId = data.getString("lastId")
                    }
                    if (data.has("details")) {
                        val detailsObj = data.getJSONObject("details")
                        if (detailsObj.has("invitationGotList")) {
                            val gson = GsonBuilder()
                                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                            val gotInvitationsArrayJson =
                                detailsObj.getJSONArray("invitationGotList")
                            // An empty array is taken as the end of the data: the scroll listener
                            // is detached below and not added back, so scrolling stops loading.
                            if (gotInvitationsArrayJson.length() > 0) {
                                for (i in 0 until gotInvitationsArrayJson.length()) {
                                    val gotInvitationJson =
                                        gotInvitationsArrayJson.getJSONObject(i)
                                    if (gotInvitationJson != null) {
                                        val groupPage = gson.fromJson(
                                            gotInvitationJson.toString(), GroupPage::class.java
                                        )
                                        // Entries that Gson cannot map or that have no groupPageId
                                        // are skipped. For example, with 10 rows loaded and 3
                                        // valid entries plus 1 entry without an id, the list grows
                                        // to 13.
                                        if (groupPage != null && groupPage.groupPageId != null) {
                                            groupPageList!!.add(groupPage)
                                        }
                                    }
                                }
                                val groupPageListSize = groupPageList!!.size
                                if (mContext != null) {
                                    if (requestedGroupPagesAdapter != null) {
                                        requestedGroupPagesAdapter!!.setFamilyList(groupPageList!!)
                                        requestedGroupPagesAdapter!!.notifyDataSetChanged()
                                    } else {
                                        // The adapter is created lazily on the first non-empty
                                        // page. currentUser!! throws when no user was found in
                                        // onCreateView; the outer catch only logs it, and the list
                                        // then stays without an adapter.
                                        layoutManager!!.orientation = LinearLayoutManager.VERTICAL
                                        requestedGroupPagesAdapter = RequestedGroupPagesAdapter(
                                            mContext!!, groupPageList!!, currentUser!!
                                        )
                                        requestedGroupPagesAdapter!!.setFamilyList(groupPageList!!)
                                        groupPageListRv!!.adapter = requestedGroupPagesAdapter
                                        requestedGroupPagesAdapter!!.notifyDataSetChanged()
                                    }
                                }
                                if (groupPageListSize > 0) {
                                    showNoData(false)
                                } else {
                                    showNoData(true)
                                }
                                try {
                                    // Reattached only after a non-empty page, which lets the next
                                    // scroll to the end load the following page.
                                    groupPageListRv!!.addOnScrollListener(infiniteScrollListener!!)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else {
                                groupPageListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                            }
                        }
                    } else {
                        // A success response without "details" is treated like an empty result,
                        // and paging stops.
                        showNoData(true)
                        groupPageListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs after the success branch, a false success flag or an exception. It
                // overrides the earlier showNoData calls, so the box shows only when nothing at
                // all has been loaded.
                showNoData(groupPageList!!.size == 0)
            }

        }

        override fun onFetchFailure(msg: String?) {
            try {
                // If earlier pages loaded, they stay visible. With the scroll listener detached,
                // scrolling does not retry the request.
                showNoData(groupPageList!!.size == 0)
                groupPageListRv!!.removeOnScrollListener(infiniteScrollListener!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Any exception, for example the box being null before onCreateView, is only logged.
     */
    private fun showNoData(show: Boolean) {
        try {
            if (show) noDataFoundBox!!.visibility = View.VISIBLE
            else noDataFoundBox!!.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Replaces the contents of realtabcontent. With shouldAdd the transaction is pushed onto the
     * back stack as "tagActivityStack"; otherwise the whole back stack is popped first, so the new
     * fragment becomes the root.
     */
    fun pushFragments(
        fragment: Fragment?,
        shouldAnimate: Boolean,
        shouldAdd: Boolean,
        tag: String?
    ) {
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

    /**
     * Removes the stored groupPage by element equality, not by index; removePosition only acts as
     * the pending flag. The no-data box is updated right after, so removing the last row shows it.
     */
    private fun removePosition() {
        try {
            if (removePosition > -1) {
                groupPageList!!.remove(groupPage)
                requestedGroupPagesAdapter!!.notifyDataSetChanged()
                if (groupPageList!!.size > 0) {
                    showNoData(false)
                } else {
                    showNoData(true)
                }
                removePosition = -1
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shared by acceptRequest and declineRequest. It must be set before removePosition() runs,
     * because that method reads it.
     */
    private var groupPage: GroupPage? = null
    /**
     * The row is removed locally before the server answers. acceptDeclineRequestListener only
     * hides the loader on failure and does not add the row back.
     */
    fun declineRequest(groupPage: GroupPage, position: Int) {
        try {
            this.groupPage = groupPage
            removePosition = position
            removePosition()
            val encUserId: String
            encUserId = GlobalDataService.getInstance().getEncUserId()

            val data = JSONObject()
            data.put("userId", encUserId)
            data.put("deviceId", GlobalDataService.getInstance().deviceId)
            data.put("deviceType", "android")
            data.put("groupPageId", groupPage.groupPageId)
            // "R" is the only difference from acceptRequest, which sends "A" to the same endpoint
            // with the same listener.
            data.put("status", "R")
            val serverRequest = PhpApiRequest()
            serverRequest.request(
                activity, data,
                acceptDeclineRequestListener,
                "LYKGroupPage/acceptGroupPageInvite",
                "acpGopaenie"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val acceptDeclineRequestListener: FetchObjectListener = object : FetchObjectListener {
        override fun onCompleteNetworkInteraction(networkResponse: Map<String, Any?>?) {}
        override fun onFetchStart() {
            try {
                TagsActivity.showLoader(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Any successful accept or decline shows the optional server message, then leaves this
        // screen with a back press instead of staying on the list.
        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                if (data.has("success") && data.getBoolean("success")) {
                    if (data.has("message")) {
                        val message = data.getString("message")
                        Utils.displayToast(activity, message)
                    }
                    hideSoftKeyBoard()
                    activity!!.onBackPressed()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Failure only hides the loader; the list and the locally removed row are left as they
        // are.
        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Works like declineRequest except for the status value. Here too the row is removed before
     * the request and request() runs on the calling thread.
     */
    fun acceptRequest(groupPage: GroupPage, position: Int) {
        try {
            this.groupPage = groupPage
            removePosition = position
            removePosition()
            val encUserId: String
            encUserId = GlobalDataService.getInstance().getEncUserId()

            val data = JSONObject()
            data.put("userId", encUserId)
            data.put("deviceId", GlobalDataService.getInstance().deviceId)
            data.put("deviceType", "android")
            data.put("groupPageId", groupPage.groupPageId)
            data.put("status", "A")
            val serverRequest = PhpApiRequest()
            serverRequest.request(
                activity, data,
                acceptDeclineRequestListener,
                "LYKGroupPage/acceptGroupPageInvite",
                "acpGopaenie"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
