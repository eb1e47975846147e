/*
 * Shows a paged list of group pages loaded from a PHP API, with an empty-state box when the first
 * page has no items. onCreateView builds an empty list, shares it with the adapter and requests
 * the first page. getGroupListener parses each response, appends the items to that same list and
 * keeps the returned lastId as the cursor for the next request. Each non-empty page attaches a new
 * infinite-scroll listener, and reaching the end detaches it and requests the next page. The
 * create button and showDetails open other fragments in the host's content container.
 */
package com.mm.parentconcern.fragment.grouppagefragment

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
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
import com.mm.parentconcern.adapter.grouppageadapter.GroupPageAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.GroupPage
import com.mm.parentconcern.service.GlobalDataService

import org.json.JSONArray
import org.json.JSONObject

class GroupPagesFragment : TagsBaseFragment() {
    /**
     * Holds this fragment itself; it is passed to GroupPageAdapter as its first argument.
     */
    private var mContext: GroupPagesFragment? = null
    private var mView: View? = null

    private var createGroupPageBtn: RelativeLayout? = null
    private var backArrow: ImageView? = null
    private var noDataFoundBox: RelativeLayout? = null
    private var filterBtn: ImageView? = null
    private var searchBtn: ImageView? = null
    private var makeText: TextView? = null

    var groupPageListView: RecyclerView? = null
    var groupPageAdapter: GroupPageAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Replaced after every non-empty page, so it always points at the listener currently attached
     * to the list.
     */
    var infiniteScrollListener: InfiniteScrollListener? = null

    /**
     * The same instance is given to the adapter, so items are appended here in place and shown
     * after notifyDataSetChanged.
     */
    private var groupPageList: ArrayList<GroupPage>? = null
    /**
     * Paging cursor sent as "lastId". It is reset on each onCreateView and overwritten from each
     * non-empty response.
     */
    private var lastId = ""
    private val limit = 25

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_group_pages, container, false)
        mContext = this
        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false, 0)

        createGroupPageBtn = mView?.findViewById(R.id.createGroupPageBtn) as RelativeLayout?
        groupPageListView = mView?.findViewById(R.id.groupPageListView) as RecyclerView?
        noDataFoundBox = mView?.findViewById(R.id.noDataFoundBox) as RelativeLayout?
        makeText = mView?.findViewById(R.id.makeText) as TextView?
        backArrow = mView?.findViewById(R.id.backArrow) as ImageView?
        searchBtn = mView?.findViewById(R.id.searchBtn) as ImageView?
        filterBtn = mView?.findViewById(R.id.filterBtn) as ImageView?

        backArrow?.setOnClickListener(backArrowClickListener)
        searchBtn?.setOnClickListener(searchBtnListener)
        filterBtn?.setOnClickListener(filterBtnListener)

        linearLayoutManager = LinearLayoutManager(activity)
        // Tells RecyclerView that adapter changes don't resize the view itself, so it can skip
        // some relayout work.
        groupPageListView?.setHasFixedSize(true)
        groupPageListView?.layoutManager = linearLayoutManager

        createGroupPageBtn?.setOnClickListener(createGroupPageBtnClickListener)

        // Order matters: the list must exist before the adapter that wraps it, and the fetch comes
        // last so its response finds the adapter in place.
        groupPageList = ArrayList<GroupPage>()
        lastId = " "
        groupPageAdapter = GroupPageAdapter(mContext!!, groupPageList!!)
        groupPageListView?.adapter = groupPageAdapter
        getGroupPageList()
        return mView
    }

    /**
     * Makes the empty-state box visible and fills its text from inline HTML, using font tags for
     * two text colours and br tags for line breaks.
     */
    private fun showEmptyScreen() {
        try {
            noDataFoundBox!!.visibility = View.VISIBLE
            makeText!!.text =
                Html.fromHtml("<font color=#9197a3>You haven’t created any group page<br>yet. Tap on the</font> <font color=#5d6770> Create Group page</font><font color=#9197a3><br>above.</font>")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Hides the soft keyboard before handing the tap to the activity's back handling.
     */
    private val backArrowClickListener = View.OnClickListener {
        try {
            hideSoftKeyBoard()
            activity!!.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val filterBtnListener = View.OnClickListener {

    }

    private val searchBtnListener = View.OnClickListener {

    }

    /**
     * Uses shouldAdd true, so back navigation returns to this list.
     */
    private val createGroupPageBtnClickListener = View.OnClickListener {
        try {
            val createGroupPageFragment = CreateGroupPageFragment()
            pushFragments(createGroupPageFragment, false, true, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Sends the user id, device type, device id and current lastId. The result arrives
     * asynchronously through getGroupListener, not as a return value.
     */
    fun getGroupPageList() {
        try {
            val phpApiRequest = PhpApiRequest()
            var params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("deviceType", "android")
            params.put("deviceId", GlobalDataService.getInstance().deviceId)
            params.put("lastId", lastId)
            phpApiRequest.request(
                activity,
                params,
                getGroupListener,
                "LYKGroupPage/groupPageList",
                "gopaeit"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private val getGroupListener = object : FetchObjectListener {
        override fun onFetchStart() {
            try {
                // The loader shown here is hidden again in both onFetchComplete and
                // onFetchFailure.
                TagsActivity.showLoader(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                // IDENTITY naming means JSON keys must match GroupPage field names exactly.
                val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                var posts = JSONObject()
                // org.json throws if "details" or "groupList" is missing; the outer catch then
                // leaves the list and cursor unchanged.
                posts = data.getJSONObject("details")
                if (posts != null) {
                    var postArray = JSONArray()
                    postArray = posts.getJSONArray("groupList")
                    if (postArray != null && postArray.length() > 0) {
                        // Passes this page's item count as the listener's first constructor
                        // argument; a page of 25 items gives 25.
                        infiniteScrollListener = createInfiniteScrollListener(postArray.length())
                        groupPageListView!!.addOnScrollListener(infiniteScrollListener!!)
                        groupPageListView!!.visibility = View.VISIBLE
                        noDataFoundBox!!.visibility = View.GONE

                        // Each element is mapped to a GroupPage with Gson, and null entries or
                        // null results are skipped.
                        for (i in 0 until postArray.length()) {
                            var postObject = (postArray.getJSONObject(i))
                            if (postObject != null) {
                                val groupPage = gson.fromJson(postObject.toString(), GroupPage::class.java)
                                if (groupPage != null)
                                    groupPageList!!.add(groupPage)
                            }
                        }
                        // The cursor is read from the top level of the response, not from
                        // "details".
                        lastId = data.getString("lastId")
                    } else if (groupPageList!!.size == 0) {
                        groupPageListView!!.visibility = View.GONE
                        // No scroll listener exists yet when the very first page comes back empty
                        infiniteScrollListener?.let { groupPageListView!!.removeOnScrollListener(it) }
                        showEmptyScreen()
                    }
                    // Runs in both branches, even when nothing was added.
                    activity!!.runOnUiThread(Runnable {
                        try {
                            groupPageAdapter!!.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    })
                }
            } catch (nee: Exception) {
                nee.printStackTrace()
            }

        }

        // Only hides the loader. The scroll listener removed in onScrolledToEnd is not re-added,
        // so no further pages load until the view is recreated.
        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {

        }
    }

    /**
     * Swaps the fragment in R.id.realtabcontent. With shouldAdd true the swap goes on the
     * "tagActivityStack" back stack. Otherwise the whole back stack is popped first, so the new
     * fragment replaces this screen without a way back.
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

    private fun createInfiniteScrollListener(scrollVal: Int): InfiniteScrollListener {
        // Built around the shared linearLayoutManager, so it reads the same scroll positions the
        // RecyclerView uses.
        return object : InfiniteScrollListener(scrollVal, linearLayoutManager) {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            /**
             * Requests the next page with the current lastId, then detaches this listener so
             * repeated end-of-list scrolls can't send duplicate requests while one is pending. A
             * non-empty response attaches a fresh listener.
             */
            override fun onScrolledToEnd(firstVisibleItemPosition: Int) {
                try {
                    TagsActivity.showLoader(true)
                    getGroupPageList()
                    if (groupPageListView != null)
                        // Uses the fragment field, which holds the listener attached by the last
                        // non-empty page.
                        groupPageListView?.removeOnScrollListener(infiniteScrollListener!!)
                    refreshView(
                        groupPageListView,
                        groupPageAdapter,
                        firstVisibleItemPosition
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * The id is set on the new fragment before the transaction, and the back stack entry lets the
     * user return to this list.
     */
    fun showDetails(groupPageId: String?) {
        try {
            val groupPageOwnerActivityFragment = GroupPageOwnerActivityFragment()
            groupPageOwnerActivityFragment.groupPageId = groupPageId
            pushFragments(groupPageOwnerActivityFragment, false, true, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
