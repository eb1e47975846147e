/*
 * Shows a paged list of job posts from the server and sends apply or ignore responses for single
 * jobs. onCreateView builds the views, attaches an adapter over jobPageList and asks for the first
 * page. getJobPageListener appends each page's jobs, saves the two paging cursors and attaches a
 * fresh InfiniteScrollListener. When that listener reaches the end it detaches itself and calls
 * getJobPageList with the saved cursors. responseRequest and getJobIgnoreListener share the
 * responseType and delPosition fields, so the listener reads the type of the latest request.
 */
package com.mm.parentconcern.fragment.jobpagefragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.jobpageadapter.JobListAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.Job
import com.mm.parentconcern.service.GlobalDataService

import org.json.JSONArray
import org.json.JSONObject

class JobPostListFragment : TagsBaseFragment() {

    private var mView: View? = null
    /**
     * Holds the fragment itself; it is passed to JobListAdapter as its first argument.
     */
    private var mContext: JobPostListFragment? = null
    private var backArrow: ImageView? = null
    private var mainLogo: ImageView? = null
    private var createContestBtn: ImageView? = null
    private var jobListRv: RecyclerView? = null
    private var filterBtn: ImageView? = null
    private var searchBtn: ImageView? = null
    private var sharePopup: RelativeLayout? = null
    private var okBtn: TextView? = null
    private var noContestFound: LinearLayout? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Collects jobs across all pages. The same list is given to the adapter when it is created and
     * again through setJobList after each page.
     */
    private var jobPageList: ArrayList<Job>? = null
    private var jobListAdapter: JobListAdapter? = null
    /**
     * The listener for the newest non-empty page; each such page replaces it.
     */
    private var infiniteScrollListener: InfiniteScrollListener? = null
    /**
     * Paging cursor sent with every page request. It is empty for the first page and is then set
     * from the response's "lastJobPostId".
     */
    private var lastJobPostId = ""
    private var lastBusinessPageId = ""
    /**
     * A value of -1 means no row is waiting to be removed; responseRequest resets it to -1 after
     * removing a row.
     */
    private var delPosition = -1
    /**
     * Type of the latest responseRequest call. getJobIgnoreListener reads it when a reply arrives,
     * so overlapping requests all see the newest type.
     */
    private var responseType = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_my_jobpage, container, false)
        mContext = this
        backArrow = mView?.findViewById(R.id.backArrow) as ImageView?
        mainLogo = mView?.findViewById(R.id.mainLogo) as ImageView?
        createContestBtn = mView?.findViewById(R.id.createContestBtn) as ImageView?
        jobListRv = mView?.findViewById(R.id.jobListRv) as RecyclerView?
        filterBtn = mView?.findViewById(R.id.filterBtn) as ImageView?
        searchBtn = mView?.findViewById(R.id.searchBtn) as ImageView?
        sharePopup = mView?.findViewById(R.id.sharePopup) as RelativeLayout?
        okBtn = mView?.findViewById(R.id.okBtn) as TextView?
        noContestFound = mView?.findViewById(R.id.noContestFound) as LinearLayout?

        backArrow?.setOnClickListener(backArrowClickListener)

        // The layout manager is stored because every InfiniteScrollListener built later is
        // constructed with it.
        layoutManager = LinearLayoutManager(activity)
        jobListRv?.layoutManager = layoutManager
        jobPageList = ArrayList()
        // Clearing the cursor makes the first request start from the top of the list.
        lastJobPostId = ""
        jobListAdapter = JobListAdapter(mContext!!, jobPageList!!)
        jobListRv?.adapter = jobListAdapter
        // The adapter is attached before the request, because onFetchComplete dereferences
        // jobListRv and jobListAdapter with !!.
        getJobPageList()

        return mView
    }

    override fun onResume() {
        super.onResume()
        try {
            // Both cursors are cleared on resume only while jobPageList is empty, so a resume after
            // pages have loaded continues from the stored cursors and new results are appended.
            if (jobPageList.isNullOrEmpty()) {
                lastJobPostId = ""
                lastBusinessPageId = ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Handles page responses: it shows or hides the shared loader, appends jobs and sets the
     * paging state.
     */
    var getJobPageListener: FetchObjectListener = object : FetchObjectListener {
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

                var jobArray = JSONArray()
                // getJSONArray throws if "jobPostList" is missing. The outer catch then only
                // reattaches the old scroll listener, so scrolling can retry.
                jobArray = data.getJSONArray("jobPostList")

                if(jobArray != null && jobArray.length() > 0){
                    // The new listener is built with this page's size. For example, a page of 10
                    // jobs gives InfiniteScrollListener(10, layoutManager).
                    infiniteScrollListener = createInfiniteScrollListener(jobArray.length())
                    jobListRv!!.addOnScrollListener(infiniteScrollListener!!)
                    jobListRv!!.visibility = View.VISIBLE
                    noContestFound!!.visibility = View.GONE

                    // Each object is parsed by Gson from its string form, and null results are
                    // skipped. If one object throws, the rest of the page and the cursor update
                    // are skipped.
                    for (i in 0 until jobArray.length()) {
                        val jobJsonObject = jobArray.getJSONObject(i)
                        if (jobJsonObject != null) {
                            val job = gson.fromJson(jobJsonObject.toString(), Job::class.java)
                            if (job != null) {
                                jobPageList!!.add(job)
                            }
                        }
                    }

                    jobListAdapter!!.setJobList(jobPageList!!)

                    // The cursors are read only after the jobs are appended. If either key is
                    // missing, the jobs stay in the list but the old cursors are sent on the next
                    // request.
                    lastJobPostId = data.getString("lastJobPostId")
                    lastBusinessPageId = data.getString("lastBusinessPageId")
                }
                else
                {
                    // An empty page shows the empty-state view only when nothing has loaded yet;
                    // after earlier pages the list stays visible.
                    if(jobPageList!!.size == 0) {
                        jobListRv!!.visibility = View.GONE
                        infiniteScrollListener?.let { jobListRv!!.removeOnScrollListener(it) }
                        noContestFound!!.visibility = View.VISIBLE
                    }
                }

                // An empty page ends paging: the listener stays detached, so scrolling to the end
                // no longer sends requests.
                if (jobArray.length() == 0) {
                    infiniteScrollListener?.let { jobListRv!!.removeOnScrollListener(it) }
                }

                // The notify is posted to the UI thread. activity!! throws once the fragment is
                // detached, and the outer catch handles that.
                activity!!.runOnUiThread(
                        Runnable {
                            try {
                                jobListAdapter!!.notifyDataSetChanged()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        })
            } catch (e: Exception) {
                e.printStackTrace()
                // Reattaching lets a later scroll to the end retry the same page after a parse
                // error.
                reattachScrollListener()
            }
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {

        }

        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
                // Reattaching after a failure lets the user retry by scrolling to the end again.
                reattachScrollListener()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Sends the user id, device details and both cursors; the reply goes to getJobPageListener.
     */
    internal fun getJobPageList() {
        try {
            val phpApiRequest = PhpApiRequest()
            val getJobPageJson = JSONObject()
            getJobPageJson.put("userId", GlobalDataService.getInstance().encUserId)
            getJobPageJson.put("deviceType", "android")
            getJobPageJson.put("deviceId", GlobalDataService.getInstance().deviceId)
            getJobPageJson.put("lastJobPostId", lastJobPostId)
            getJobPageJson.put("lastBusinessPageId", lastBusinessPageId)
            phpApiRequest.request(activity, getJobPageJson, getJobPageListener, "LYKJobpost/userFollowedBusinessPageJobPost", "srFllwdBsnssPgJbPst")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Removing before adding keeps the listener from being registered twice. Nothing happens
     * before the first non-empty page, when no listener exists yet.
     */
    private fun reattachScrollListener() {
        infiniteScrollListener?.let {
            jobListRv?.removeOnScrollListener(it)
            jobListRv?.addOnScrollListener(it)
        }
    }

    /**
     * Builds the paging listener. scrollVal is the size of the page that created it.
     */
    private fun createInfiniteScrollListener(scrollVal : Int): InfiniteScrollListener {
        return object : InfiniteScrollListener(scrollVal, layoutManager) {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrolledToEnd(firstVisibleItemPosition: Int) {
                try {
                    TagsActivity.showLoader(true)
                    if (jobListRv != null) {
                        // Detach before requesting the next page so further scrolling to the end
                        // cannot fire duplicate requests while this one is in flight; the listener
                        // is re-added when the response holds at least one job or the request fails.
                        jobListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                    }
                    getJobPageList()
                    refreshView(jobListRv, jobListAdapter, firstVisibleItemPosition)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Leaves this screen through the activity's back handling.
     */
    var backArrowClickListener: View.OnClickListener = View.OnClickListener {
        try {
            activity!!.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the keyboard and starts TagsActivity in a new, cleared task with a slide-in animation.
     */
    var mainLogoClickListener = View.OnClickListener {
        try {
            hideSoftKeyBoard()
            val intent = Intent(activity, TagsActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
            activity!!.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends one job's response. position is the row's index in jobPageList and type is the
     * response code; only "I" and "A" get local handling before the request.
     */
    fun responseRequest(job: Job, position: Int, type: String){
        try {
            delPosition = position
            responseType = type
            // Type "I" removes the row locally before the server call, so the row disappears even
            // when the request later fails. Type "A" marks the job applied, so a rebind keeps
            // "Applied"; its server message is shown as a toast.
            if (responseType.equals("I", true)) {
                if (delPosition >= 0) {
                    jobPageList!!.removeAt(delPosition)
                    jobListAdapter!!.notifyDataSetChanged()
                    delPosition = -1
                }
            }else {
                if(responseType.equals("A", true)){
                    job.isApply = true
                }
            }

            // Every type, including those other than "I" and "A", is sent with the job's jobPostId
            // to the same endpoint.
            val phpApiRequest = PhpApiRequest()
            val jobIgnoreJson = JSONObject()
            jobIgnoreJson.put("userId", GlobalDataService.getInstance().getEncUserId())
            jobIgnoreJson.put("deviceType", "android")
            jobIgnoreJson.put("deviceId", GlobalDataService.getInstance().deviceId)
            jobIgnoreJson.put("jobPostId", job.jobPostId)
            jobIgnoreJson.put("type", responseType)
            phpApiRequest.request(activity, jobIgnoreJson, getJobIgnoreListener, "LYKJobpost/jobApply", "jbpl")
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles apply and ignore replies; it does not change the list.
     */
    var getJobIgnoreListener: FetchObjectListener = object : FetchObjectListener {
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
                // "message" is read for every reply but shown only for type "A". If the key is
                // missing, the exception is caught and no toast appears.
                val message = data.getString("message")
                if (responseType.equals("A", true)) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {

        }

        // A failure only hides the loader. A removed row stays removed and an isApply flag stays
        // set.
        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
