/*
 * Shows a paged list of the business pages the user follows and opens one when it is chosen.
 * getCompanyPageList sends the current lastId to the server, and getCompanyListener appends each
 * returned page to companyPageList, which the adapter shares, then stores the next lastId. Paging
 * goes back and forth between the two: each non-empty response attaches a fresh
 * InfiniteScrollListener, and reaching the end removes it and requests the next page, so only one
 * request is in flight per scroll. An empty first response shows the "no data" box instead of the
 * list.
 */
package com.mm.parentconcern.fragment.businesspagefragment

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
import com.mm.parentconcern.adapter.businesspageadapter.FollowCompanyPageAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.CompanyPageModel
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.service.GlobalDataService
import org.json.JSONArray
import org.json.JSONObject

class FollowedBusinessPageFragment : TagsBaseFragment() {

    private var mView: View? = null
    private var createBusinessPageBtn: RelativeLayout? = null
    private var backArrow: ImageView? = null
    var companyPageListView: RecyclerView? = null
    private var noDataFoundBox: RelativeLayout? = null
    private var makeText: TextView? = null
    var followCompanyPageAdapter: FollowCompanyPageAdapter? = null

    /**
     * Paging cursor sent with every request and replaced from each non-empty response's "lastId"
     * field.
     */
    private var lastId: String = ""
    private val limit = 25
    /**
     * Holds the listener attached by the most recent non-empty response, so later calls can remove
     * or re-add that same instance.
     */
    var infiniteScrollListener: InfiniteScrollListener? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var followedBusinessPageFragment: FollowedBusinessPageFragment? = null
    /**
     * The same list instance is handed to the adapter, so items appended here show up once
     * notifyDataSetChanged runs.
     */
    private var companyPageList: ArrayList<CompanyPageModel>? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_business_pages_followed, container, false)

        TagsActivity.showTab(false, 0)
        TagsActivity.showHideBar(false)

        backArrow = mView?.findViewById(R.id.backArrow)
        backArrow?.setOnClickListener(backArrowListener)

        TagsActivity.showTab(false, 0)
        TagsActivity.showHideBar(false)

        followedBusinessPageFragment = this
        createBusinessPageBtn = mView?.findViewById(R.id.createBusinessPageBtn)
        companyPageListView = mView?.findViewById(R.id.companyPageListView)
        noDataFoundBox = mView?.findViewById(R.id.noDataFoundBox)
        makeText = mView?.findViewById(R.id.makeText)

        linearLayoutManager = LinearLayoutManager(activity)
        companyPageListView?.setHasFixedSize(true)
        companyPageListView?.layoutManager = linearLayoutManager
        companyPageList = ArrayList<CompanyPageModel>()
        // The first request sends this initial value; each later request sends the cursor the
        // server returned.
        lastId = " "
        followCompanyPageAdapter = FollowCompanyPageAdapter(followedBusinessPageFragment!!, companyPageList!!)
        companyPageListView?.adapter = followCompanyPageAdapter


        getCompanyPageList()

        if (!Utils.isNetworkAvailable(activity)) {
            Utils.displayToast(activity, getString(R.string.internet_error))
        }
        Utils.screenActivity(activity, "Open followed business pages")
        GlobalDataService.getInstance().hitApxorAnalytics("EnterFollowedBusinessPage", JSONObject())
        return mView
    }

    private fun showEmptyScreen() {
        try {
            var text = "<font color=#9197a3>You haven’t followed any business page<br>yet."
            makeText!!.text = Html.fromHtml(text)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles every response to getCompanyPageList, both the first page and each page loaded by
     * scrolling.
     */
    var getCompanyListener: FetchObjectListener = object : FetchObjectListener {

        override fun onFetchStart() {
            try {
                TagsActivity.showLoader(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                var companyPagesJsArr = JSONArray()

                // org.json throws if "followCompanyList" is absent; the outer catch then skips the
                // rest, but the loader is already hidden.
                val companyPagesJsArr1 = data.getJSONArray("followCompanyList")

                if (companyPagesJsArr1 != null && companyPagesJsArr1.length() > 0) {
                    // The batch size becomes the listener's per-request size. For example, a first
                    // page of 25 items gives a listener sized 25; a later page of 10 gives a new
                    // one sized 10.
                    infiniteScrollListener = createInfiniteScrollListener(companyPagesJsArr1.length())
                    companyPageListView!!.addOnScrollListener(infiniteScrollListener!!)
                    companyPageListView!!.visibility = View.VISIBLE
                    noDataFoundBox!!.visibility = View.GONE
                    for (i in 0..(companyPagesJsArr1.length() - 1)) {
                        val getDetailJS = companyPagesJsArr1.getJSONObject(i)
                        if(getDetailJS != null) {
                            // Each element is mapped onto CompanyPageModel by Gson with field
                            // names used exactly as the JSON keys.
                            var model: CompanyPageModel? = gson.fromJson(getDetailJS!!.toString(), CompanyPageModel::class.java)
                            if(model != null) {
                                companyPageList!!.add(model)
                            }
                        }
                    }
                    lastId = data.getString("lastId")
                } else {
                    // The empty box is shown only when nothing was loaded at all; an empty later
                    // page keeps the items already listed.
                    if (companyPageList!!.size == 0){
                        companyPageListView!!.visibility = View.GONE
                        noDataFoundBox!!.visibility = View.VISIBLE
                        infiniteScrollListener?.let { companyPageListView!!.removeOnScrollListener(it) }
                        showEmptyScreen()
                    }
                }

                // An empty page ends paging: with the listener gone, scrolling to the end sends no
                // further requests.
                if (companyPagesJsArr1.length() == 0){
                    infiniteScrollListener?.let { companyPageListView!!.removeOnScrollListener(it) }
                }
                // If the fragment is no longer attached, activity!! throws and the outer catch
                // swallows it, so the adapter is not refreshed.
                activity!!.runOnUiThread(Runnable {
                    try {
                        followCompanyPageAdapter!!.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {

        }

        // On failure the loader is hidden and paging is attached again; lastId and the list stay as
        // they were, so the next scroll to the end requests the same page again.
        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
                infiniteScrollListener?.let { companyPageListView?.addOnScrollListener(it) }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }

    var backArrowListener: View.OnClickListener = View.OnClickListener {
        try {
            activity!!.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getCompanyPageList() {
        try {
            val network = PhpApiRequest()
            var obj = JSONObject()
            // The request carries the user and device identifiers from GlobalDataService along
            // with the paging cursor.
            obj.put("userId", GlobalDataService.getInstance().encUserId)
            obj.put("deviceType", "android")
            obj.put("deviceId", GlobalDataService.getInstance().deviceId)
            obj.put("lastId", lastId)

            network.request(activity, obj, getCompanyListener, "LYKBusiness/fetchFollowCompanyList", "ftholeopnLs")

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Replaces the content of R.id.realtabcontent with the given fragment. With shouldAdd true the
     * replacement goes on the back stack under "tagActivityStack", so Back returns here; otherwise
     * the whole back stack is cleared first.
     */
    fun pushFragments(fragment: Fragment?, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            val manager = activity!!.supportFragmentManager
            val ft = manager.beginTransaction()
            ft.replace(R.id.realtabcontent, fragment!!, tag)
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit()
            } else {
                // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back stack
                // entry before the new fragment is committed.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the paging listener for one page. scrollVal is the size of the batch just received,
     * and the listener uses the shared linearLayoutManager to detect the end of the list.
     */
    private fun createInfiniteScrollListener(scrollVal: Int): InfiniteScrollListener {

        return object : InfiniteScrollListener(scrollVal, linearLayoutManager) {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrolledToEnd(firstVisibleItemPosition: Int) {
                try {
                    TagsActivity.showLoader(true)
                    // The request is sent before the listener is detached. Detaching blocks a
                    // second request while this one is pending; the next response or a failure
                    // attaches a listener again.
                    getCompanyPageList()
                    if (companyPageListView != null){
                        companyPageListView!!.removeOnScrollListener(infiniteScrollListener!!)
                    }
                    // Passes the first visible position so the library can keep the list at the
                    // user's scroll position after refreshing.
                    this.refreshView(companyPageListView, followCompanyPageAdapter, firstVisibleItemPosition)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Opens the activity screen for the chosen page by its businessPageId and adds it to the back
     * stack, so Back returns to this list.
     */
    fun showDetails(companyPageModel: CompanyPageModel) {
        try {
            var businessUserActivityFragment = BusinessUserActivityFragment()
            businessUserActivityFragment.setBusinessPageid(companyPageModel.businessPageId)
            pushFragments(businessUserActivityFragment, false, true, null)
            Utils.screenActivity(activity, "Click on followed business page")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
