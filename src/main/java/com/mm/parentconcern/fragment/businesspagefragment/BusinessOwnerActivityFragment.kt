package com.mm.parentconcern.fragment.businesspagefragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.mm.parentconcern.R
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.lib.PHPPath
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.service.GlobalDataService
import org.json.JSONObject
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.mm.parentconcern.adapter.businesspageadapter.BusinessOwnerActivityAdapter
import com.mm.parentconcern.fragment.ShareListFragment
import com.mm.parentconcern.fragment.TagMemberFragment
import com.mm.parentconcern.model.BusinessPost

/**
 * Activity screen of the owner's own business page: header (picture and cover uploadable), tabs to about and offerings, a button to write a post, and the page's paged feed.
 */
class BusinessOwnerActivityFragment : BusinessPageHeaderFragment() {

    private var activityPostRv: RecyclerView? = null
    private var activityAdapter: BusinessOwnerActivityAdapter? = null
    private var noDataFoundBox: RelativeLayout? = null
    private val feedList = ArrayList<Any>()
    /**
     * Cursor for the next page. "" asks for the first page; after that, the server's lastId is
     * sent back.
     */
    private var lastId = ""
    /**
     * True while a feed request is out, so only one runs at a time. It is cleared on reply or
     * failure.
     */
    private var isApiCalled = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        inflateHeader(inflater, container, R.layout.fragment_business_owner_activity)
        businessOwnerActivityFragment = this
        noDataFoundBox = mView!!.findViewById(R.id.noDataFoundBox)
        activityPostRv = mView!!.findViewById(R.id.activityPostRv)
        val layoutManager = LinearLayoutManager(activity)
        activityPostRv!!.layoutManager = layoutManager
        activityAdapter = BusinessOwnerActivityAdapter(resources.displayMetrics.widthPixels, this)
        activityAdapter!!.sethomeFeedList(feedList)
        activityPostRv!!.adapter = activityAdapter
        activityPostRv!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scrolling down near the end loads more. With 10 items, a last visible position
                // of 8 or higher triggers it. The guard in getUserFeed drops repeats while a load
                // is out.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= feedList.size - 2) getUserFeed()
            }
        })
        mView!!.findViewById<View>(R.id.aboutTab)!!.setOnClickListener {
            val fragment = BusinessOwnerAboutFragment()
            fragment.setBusinessPageid(businessPageid)
            pushFragments(fragment, false, true, null)
        }
        mView!!.findViewById<View>(R.id.offeringsTab)!!.setOnClickListener { pushFragments(BusinessOwnerOfferingsFragment(), false, true, null) }
        mView!!.findViewById<View>(R.id.createPageBtn)!!.setOnClickListener {
            val fragment = CreateBusinessPostFragment()
            fragment.setBusinessPageId(businessPageid)
            pushFragments(fragment, false, true, null)
        }
        // Shown again (back from writing a post): the feed loads from its start, also when the
        // earlier load has not answered yet.
        feedList.clear()
        lastId = ""
        isApiCalled = false
        getUserFeed()

        getPageDetails()
        return mView
    }

    override fun uploadListener(cover: Boolean): FetchObjectListener =
        if (cover) BusinessOwnerActivityFragmentCoverListener() else BusinessOwnerActivityFragmentDpListener()

    private fun getUserFeed() {
        try {
            if (isApiCalled) return
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("businessPageId", businessPageid)
            params.put("deviceType", "android")
            params.put("deviceId", GlobalDataService.getInstance().deviceId)
            params.put("lastId", lastId)
            // Set before the request so scroll events during it do not start a second one.
            isApiCalled = true
            PhpApiRequest().request(activity, params, feedListener, PHPPath.BUSINESS_PAGE_FEED, PHPPath.BUSINESS_PAGE_FEED_SHORT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val feedListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchStart() {}

        override fun onFetchComplete(data: JSONObject) {
            try {
                isApiCalled = false
                val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                val feeds = data.optJSONArray("feeds")
                // An empty or missing feeds array neither advances lastId nor notifies the
                // adapter.
                if (feeds != null && feeds.length() > 0) {
                    for (i in 0 until feeds.length()) {
                        val feed = feeds.getJSONObject(i)
                        val type = feed.optString("type")
                        // Entries without a details object are skipped.
                        val details = feed.optJSONObject("details") ?: continue
                        // Only page posts and shares of them are kept, matched without regard to
                        // case. Other types are dropped.
                        if (type.equals("businesspagepost", ignoreCase = true) || type.equals("sharebusinesspagepost", ignoreCase = true)) {
                            val businessPost = gson.fromJson(details.toString(), BusinessPost::class.java)
                            // The raw type is kept on the post, and openBusinessPostSharesList
                            // passes it on to the shares list.
                            businessPost.setType(type)
                            feedList.add(businessPost)
                        }
                    }
                    // Without lastId in the reply the cursor stays, so the next load asks for the
                    // same page.
                    if (data.has("lastId")) lastId = data.getString("lastId")
                    activityAdapter!!.notifyDataSetChanged()
                }
                // Set after every reply, including empty ones.
                noDataFoundBox?.visibility = if (feedList.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {
            // A failure only releases the guard. The next scroll tries again with the same lastId.
            isApiCalled = false
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    /** Opens a post of the page with its comments. */
    fun openBusinessPost(businessPost: BusinessPost) {
        val fragment = BusinessPageDetailsFragment()
        fragment.setPostId(businessPost.businessPagePostId)
        fragment.setBusinessPageId(businessPost.businessPageId)
        pushFragments(fragment, false, true, null)
    }

    /** Opens the share-to-members screen for a post. */
    fun sharePost(businessPost: BusinessPost) {
        val fragment = TagMemberFragment()
        fragment.setBusinessPost(businessPost)
        // Marks the share as started from this page's activity list.
        fragment.setFromActivity(true)
        pushFragments(fragment, false, true, null)
    }

    fun openBusinessPostSharesList(businessPost: BusinessPost) {
        val fragment = ShareListFragment()
        fragment.setBusinessPostDetails(true, businessPost.businessPagePostId, businessPost.type)
        pushFragments(fragment, false, true, null)
    }

    companion object {
        var businessOwnerActivityFragment: BusinessOwnerActivityFragment? = null
    }
}
