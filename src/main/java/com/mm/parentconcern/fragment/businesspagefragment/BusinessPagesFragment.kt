/*
 * Shows the signed-in user's own business pages as a list that loads in pages as the user scrolls,
 * with a button to create a new page and a tap path to a page's details. onCreateView builds the
 * adapter over an empty list and asks for the first page. getCompanyListener appends each response
 * to that list and records the cursor the server returns in lastId. A new scroll listener is
 * attached after every non-empty response and detached while a request is in flight. Navigation
 * goes through pushFragments, which swaps fragments into the activity's realtabcontent container.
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
import com.mm.parentconcern.adapter.businesspageadapter.CompanyPageAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.CompanyPageModel
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.service.GlobalDataService

import org.json.JSONArray
import org.json.JSONObject

class BusinessPagesFragment : TagsBaseFragment() {

    private var mView: View? = null
    /**
     * Set to this in onCreateView and handed to CompanyPageAdapter, so the adapter can call back
     * into this fragment.
     */
    private var businessPagesFragment: BusinessPagesFragment? = null
    internal var companyPageListView: RecyclerView? = null
    internal var companyPageAdapter: CompanyPageAdapter? = null
    private var backArrow: ImageView? = null
    private var makeText: TextView? = null
    private var createBusinessPageBtn: RelativeLayout? = null
    /**
     * The adapter is given this list at creation. Responses append to it here, and the adapter is
     * then notified, so the list is never replaced after onCreateView.
     */
    private var companyPageList: ArrayList<CompanyPageModel>? = null
    private var noDataFoundBox: RelativeLayout? = null
    internal var infiniteScrollListener: InfiniteScrollListener? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Paging cursor sent with each request and replaced by the server's lastId after every
     * non-empty response.
     */
    private var lastId = ""
    private val limit = 25

    var backArrowListener: View.OnClickListener = View.OnClickListener { view ->
        try {
            activity!!.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The fragment transaction is committed before the network check, so the create screen opens
     * even when offline and the toast only warns.
     */
    var createBusinessPageBtnClickListener: View.OnClickListener = View.OnClickListener { view ->
        try {
            val frag = CreateBusinessPageFragment()
            pushFragments(frag, false, true, null)
            if (!Utils.isNetworkAvailable(activity)) {
                Utils.displayToast(activity, getString(R.string.internet_error))
            }

            Utils.screenActivity(activity, "Create business page")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_business_pages, container, false)
        TagsActivity.showTab(false, 0)
        TagsActivity.showHideBar(false)
        backArrow = mView?.findViewById(R.id.backArrow) as ImageView?
        backArrow?.setOnClickListener(backArrowListener)
        businessPagesFragment = this
        createBusinessPageBtn = mView?.findViewById(R.id.createBusinessPageBtn) as RelativeLayout?
        companyPageListView = mView?.findViewById(R.id.companyPageListView) as RecyclerView?
        noDataFoundBox = mView?.findViewById(R.id.noDataFoundBox) as RelativeLayout?
        makeText = mView?.findViewById(R.id.makeText) as TextView?
        linearLayoutManager = LinearLayoutManager(activity)
        companyPageListView?.setHasFixedSize(true)
        companyPageListView?.setLayoutManager(linearLayoutManager)
        createBusinessPageBtn?.setOnClickListener(createBusinessPageBtnClickListener)
        companyPageList = ArrayList()
        // The first request carries a single space rather than a server cursor. Resetting here
        // also restarts paging whenever the view is rebuilt.
        lastId = " "
        // The adapter and the fetch below must both exist before the first response arrives,
        // because onFetchComplete appends to companyPageList and notifies companyPageAdapter.
        companyPageAdapter = CompanyPageAdapter(businessPagesFragment!!, companyPageList!!)
        companyPageListView?.setAdapter(companyPageAdapter)
        getCompanyPageList()

        if (!Utils.isNetworkAvailable(activity)) {
            Utils.displayToast(activity, getString(R.string.internet_error))
        }

        Utils.screenActivity(activity, "Open my own business pages")
        GlobalDataService.getInstance().hitFireBaseAnalytics(requireActivity(), GlobalDataService.getInstance().currentUser.userId, "user_bis_page", "Business page List", "General")
        TagsActivity.showTab(false, 0)
        TagsActivity.showHideBar(false)
        return mView
    }

    private fun showEmptyScreen() {
        try {
            noDataFoundBox!!.visibility = View.VISIBLE
            // Html.fromHtml renders the font tags so the prompt shows two grey tones, and the br
            // tags break the message into lines.
            makeText!!.setText(Html.fromHtml("<font color=#9197a3>You haven’t created any business page<br>yet. Tap on the</font> <font color=#5d6770> Create Business page</font><font color=#9197a3><br>above.</font>"))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Handles every page request made by getCompanyPageList. Success grows the list and re-arms
     * scrolling, and failure only re-arms scrolling.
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
                val gson = GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                        .create()
                var jsonObject = JSONObject()
                // getJSONObject and getJSONArray throw when the key is absent instead of returning
                // null. A response without details or companyList therefore ends in the outer
                // catch, which logs it.
                var details = data.getJSONObject("details")
                if (details != null) {
                    var companyPageDetaisl = JSONArray()
                    companyPageDetaisl = details.getJSONArray("companyList")
                    if (companyPageDetaisl != null && companyPageDetaisl.length() > 0) {
                        // The listener's first argument is the size of this batch. For example, 25
                        // rows returned here give a listener built with 25, and a later batch of
                        // 10 gives one built with 10.
                        infiniteScrollListener = createInfiniteScrollListener(companyPageDetaisl.length())
                        companyPageListView!!.addOnScrollListener(infiniteScrollListener!!)
                        companyPageListView!!.visibility = View.VISIBLE
                        noDataFoundBox!!.visibility = View.GONE
                        var i = 0
                        while (i < companyPageDetaisl.length()) {
                            jsonObject = companyPageDetaisl.getJSONObject(i)
                            if (jsonObject != null) {
                                val companyPage = gson.fromJson(jsonObject!!.toString(), CompanyPageModel::class.java)
                                if (companyPage != null) {
                                    companyPageList!!.add(companyPage)
                                }
                            }
                            i++
                        }

                        // Only a non-empty batch moves the cursor, so an empty reply leaves lastId
                        // pointing at the last page that had rows.
                        lastId = data.getString("lastId")
                    } else {
                        // An empty batch shows the empty screen only when nothing was loaded
                        // before. An empty later page keeps the existing rows and leaves no scroll
                        // listener attached, so paging stops.
                        if (companyPageList!!.size == 0) {
                            companyPageListView!!.visibility = View.GONE
                            infiniteScrollListener?.let { companyPageListView!!.removeOnScrollListener(it) }
                            showEmptyScreen()
                        }
                    }

                    // The adapter is notified on the UI thread in both branches, whether or not
                    // rows were added.
                    activity!!.runOnUiThread {
                        /* runOnUiThread() is implemented in Activity class, so in Fragment
                       *  we need to access runOnUiThread() using activity object reference  */
                        try {
                            companyPageAdapter!!.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
                // The listener was detached when the request started. Re-adding it lets the next
                // scroll to the end retry the same lastId.
                infiniteScrollListener?.let { companyPageListView?.addOnScrollListener(it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {

        }

    }

    /**
     * Builds the request body from the global user and device identifiers plus the current cursor.
     * The reply arrives asynchronously through getCompanyListener.
     */
    internal fun getCompanyPageList() {
        try {
            val phpApiRequest = PhpApiRequest()
            val userDetails = JSONObject()
            userDetails.put("userId", GlobalDataService.getInstance().encUserId)
            userDetails.put("deviceType", "android")
            userDetails.put("deviceId", GlobalDataService.getInstance().deviceId)
            userDetails.put("lastId", lastId)

            phpApiRequest.request(activity, userDetails, getCompanyListener, "LYKBusiness/businessPageList", "cmayit")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * replace swaps the content of realtabcontent. With shouldAdd true the change joins the
     * tagActivityStack back stack. With shouldAdd false the whole back stack is popped first, so
     * the new fragment becomes the root.
     */
    fun pushFragments(fragment: Fragment?, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            val fragmentManager = activity!!.getSupportFragmentManager()
            val ft = fragmentManager.beginTransaction()
            ft!!.replace(R.id.realtabcontent, fragment!!, tag)
            if (shouldAdd)
                ft!!.addToBackStack("tagActivityStack").commit()
            else {
                fragmentManager!!.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft!!.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Builds the listener that requests the next page when the end of the list is reached.
     */
    private fun createInfiniteScrollListener(scrollVal: Int): InfiniteScrollListener {
        return object : InfiniteScrollListener(scrollVal, linearLayoutManager) {
            override fun onScrolledToEnd(firstVisibleItemPosition: Int) {
                try {
                    TagsActivity.showLoader(true)
                    getCompanyPageList()

                    if (companyPageListView != null)
                        // Detaching the active listener right after the request starts keeps
                        // further scrolling from firing duplicate requests with the same lastId. A
                        // new listener is attached on success, or the old one again on failure.
                        companyPageListView!!.removeOnScrollListener(infiniteScrollListener!!)
                    // refreshView is given the first visible position reported by the scroll
                    // library.
                    refreshView(companyPageListView, companyPageAdapter, firstVisibleItemPosition)


                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Opens the about screen for the given page id on the back stack, so back returns to this
     * list.
     */
    fun showDetails(pageId: String) {
        try {

            val frag = BusinessOwnerAboutFragment()
            frag.setBusinessPageid(pageId)
            pushFragments(frag, false, true, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
