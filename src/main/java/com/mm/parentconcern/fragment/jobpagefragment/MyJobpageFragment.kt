/*
 * Lists the current user's job posts in a paged RecyclerView and lets each one be deleted or
 * opened for editing. onCreateView builds the list and adapter, then getJobPageList posts the
 * user, the device and the lastJobPostId cursor to the job-post endpoint. getJobPageListener
 * parses each returned row into a Job, appends it to jobPageList and stores the server's next
 * cursor. For each non-empty page it attaches a new InfiniteScrollListener, and when the user
 * scrolls to the end that listener removes itself and requests the next page. deleteJob sends a
 * delete request and drops the row from the list at once, while getDeleteListener only shows the
 * server's message.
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

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.jobpageadapter.MyJobAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.Job
import com.mm.parentconcern.service.GlobalDataService

import org.json.JSONArray
import org.json.JSONObject

class MyJobpageFragment : TagsBaseFragment() {

    private var backArrow: ImageView? = null
    private var mainLogo: ImageView? = null
    private var createContestBtn: ImageView? = null
    internal var jobListRv: RecyclerView? = null
    private var filterBtn: ImageView? = null
    private var searchBtn: ImageView? = null
    private var sharePopup: RelativeLayout? = null
    private var okBtn: TextView? = null
    private var noContestFound: LinearLayout? = null

    internal var myJobAdapter: MyJobAdapter? = null
    internal var infiniteScrollListener: InfiniteScrollListener? = null
    private var layoutManager: LinearLayoutManager? = null
    private var mView: View? = null
    /**
     * Holds this fragment so it can be handed to MyJobAdapter as its first constructor argument.
     */
    private var mContext: MyJobpageFragment? = null
    private var jobPageList: ArrayList<Job>? = null
    /**
     * Paging cursor sent with every list request; it is replaced by the server's lastJobPostId
     * only after a page that has rows, and reset in onCreateView and onResume.
     */
    private var lastJobPostId: String = ""
    /**
     * Row index waiting for local removal, or -1 when none; deleteJob sets it and puts it back to
     * -1 once the row is removed.
     */
    private var delPosition: Int = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_my_jobpage, container, false)
        mContext = this
        backArrow = mView?.findViewById(R.id.backArrow)
        mainLogo = mView?.findViewById(R.id.mainLogo)
        createContestBtn = mView?.findViewById(R.id.createContestBtn)
        jobListRv = mView?.findViewById(R.id.jobListRv)
        filterBtn = mView?.findViewById(R.id.filterBtn)
        searchBtn = mView?.findViewById(R.id.searchBtn)
        sharePopup = mView?.findViewById(R.id.sharePopup)
        okBtn = mView?.findViewById(R.id.okBtn)
        noContestFound = mView?.findViewById(R.id.noContestFound)

        backArrow?.setOnClickListener(backArrowClickListener)
        layoutManager = LinearLayoutManager(activity)
        jobListRv?.layoutManager = layoutManager
        // A new list and an empty cursor each time the view is built, so returning to this
        // fragment reloads from the first page instead of adding to old rows.
        jobPageList = ArrayList<Job>()
        lastJobPostId = ""
        myJobAdapter = MyJobAdapter(mContext!!, jobPageList!!)
        jobListRv?.adapter = myJobAdapter
        getJobPageList()
        return mView
    }

    override fun onResume() {
        super.onResume()
        try {
            // Clears the paging cursor when the fragment resumes with no rows loaded, so the next
            // request made starts from the beginning.
            if (jobPageList.isNullOrEmpty()) {
                lastJobPostId = ""
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hands the back press to the host activity; activity!! throws when detached, and the catch
     * only logs it.
     */
    var backArrowClickListener = View.OnClickListener {
        try {
            activity!!.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts TagsActivity as a new task with the old task cleared, then plays a slide-left
     * transition.
     */
    var mainLogoClickListener = View.OnClickListener {
        try {
            hideSoftKeyBoard()
            var intentToTagsActivity = Intent(activity, TagsActivity::class.java)
            intentToTagsActivity.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intentToTagsActivity)
            var activity = activity!!
            activity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var getJobPageListener: FetchObjectListener = object : FetchObjectListener {
        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {

        }

        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                var gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                var jobListArray = JSONArray()
                // getJSONArray throws when the key is absent, and the outer catch then reattaches
                // the scroll listener so the user can retry by scrolling.
                jobListArray = data.getJSONArray("jobPostList")
                if (jobListArray != null && jobListArray.length() > 0) {
                    // The page's row count is passed as the listener's first argument, so each new
                    // page may create its listener with a different size.
                    infiniteScrollListener = createInfiniteScrollListener(jobListArray.length())
                    // The previous listener was already removed in onScrolledToEnd, so normally
                    // only this new one is attached.
                    jobListRv!!.addOnScrollListener(infiniteScrollListener!!)
                    jobListRv!!.visibility = View.VISIBLE
                    noContestFound!!.visibility = View.GONE
                    for (i in 0..jobListArray.length() - 1) {
                        var jobDetails = jobListArray.getJSONObject(i)
                        if (jobDetails != null) {
                            var job = gson.fromJson(jobDetails.toString(), Job::class.java)
                            if (job != null) {
                                jobPageList!!.add(job)
                            }
                        }
                    }
                    myJobAdapter!!.setJobList(jobPageList!!)
                    lastJobPostId = data.getString("lastJobPostId")
                } else if (jobPageList!!.size == 0) {
                    jobListRv!!.visibility = View.GONE
                    infiniteScrollListener?.let { jobListRv!!.removeOnScrollListener(it) }
                    noContestFound!!.visibility = View.VISIBLE
                }
                // An empty page ends paging: with no listener attached, later scrolls to the end
                // send no more requests.
                if (jobListArray.length() == 0) {
                    infiniteScrollListener?.let { jobListRv!!.removeOnScrollListener(it) }
                }
                // The adapter refresh is posted to the UI thread because the thread this callback
                // runs on is set by PhpApiRequest.
                activity!!.runOnUiThread {
                    try {
                        myJobAdapter!!.notifyDataSetChanged()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                reattachScrollListener()
            }
        }

        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
                // A failed request reattaches the listener that removed itself, so another scroll
                // to the end retries the same cursor.
                reattachScrollListener()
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

    }

    /**
     * Requests the page that follows lastJobPostId; the results and any failure arrive through
     * getJobPageListener.
     */
    internal fun getJobPageList() {
        try {
            var request: PhpApiRequest = PhpApiRequest()
            val jsonForm = JSONObject()

            jsonForm.put("userId", GlobalDataService.getInstance().encUserId)
            jsonForm.put("deviceType", "android")
            jsonForm.put("deviceId", GlobalDataService.getInstance().deviceId)
            jsonForm.put("lastJobPostId", lastJobPostId)
            request.request(activity, jsonForm, getJobPageListener, "LYKJobpost/getMyJobPost", "gtJbPst")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removing the listener before adding it means it ends up attached only once, even if it was
     * still registered, because RecyclerView keeps every listener it is given, duplicates
     * included.
     */
    private fun reattachScrollListener() {
        infiniteScrollListener?.let {
            jobListRv?.removeOnScrollListener(it)
            jobListRv?.addOnScrollListener(it)
        }
    }

    /**
     * scrollVal is the row count of the page that just loaded, passed straight to the
     * InfiniteScrollListener constructor together with the shared layoutManager.
     */
    private fun createInfiniteScrollListener(scrollVal: Int): InfiniteScrollListener {
        return object : InfiniteScrollListener(scrollVal, layoutManager) {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(view, dx, dy)
            }

            /**
             * Drops this listener before requesting the next page, so one scroll to the end sends
             * one request; onFetchComplete attaches a fresh listener only when that page has rows,
             * and a failed request attaches this one again.
             */
            override fun onScrolledToEnd(firstVisibleItemPosition: Int) {
                try {
                    TagsActivity.showLoader(true)
                    if (jobListRv != null) {
                        jobListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                    }
                    getJobPageList()
                    refreshView(jobListRv, myJobAdapter, firstVisibleItemPosition)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Sends the delete request, then removes the row locally without waiting for the reply. For
     * example, deleting position 2 of 5 rows leaves 4, and the rows after it move down one index.
     */
    fun deleteJob(job: Job, position: Int) {
        try {
            delPosition = position
            var request: PhpApiRequest = PhpApiRequest()
            val jsonForm = JSONObject()

            jsonForm.put("userId", GlobalDataService.getInstance().encUserId)
            jsonForm.put("deviceType", "android")
            jsonForm.put("deviceId", GlobalDataService.getInstance().deviceId)
            jsonForm.put("businessPageId", job.businessPageId)
            jsonForm.put("jobpostId", job.jobPostId)
            request.request(activity, jsonForm, getDeleteListener, "LYKJobpost/deleteJobPost", "dltjbot")
            // delPosition is the caller's position; a negative value skips the local removal,
            // while an index past the end throws and is only logged.
            if (delPosition >= 0) {
                this.jobPageList!!.removeAt(delPosition)
                myJobAdapter!!.notifyDataSetChanged()
                delPosition = -1
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles the delete reply by showing the server's message; the row has already been removed
     * in deleteJob, so neither success nor failure changes the list.
     */
    var getDeleteListener: FetchObjectListener = object : FetchObjectListener {
        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {

        }

        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                // getString throws when "message" is missing, and the catch just logs it, so no
                // toast appears.
                var message = data.getString("message")
                // Shows the toast only for a non-empty message.
                if (message != null && !message.equals("", true)) {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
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

    }

    /**
     * Ignores a null job; otherwise it opens EditJobPostFragment for that job as a back-stack
     * entry, so pressing back returns here.
     */
    fun editJob(job: Job?) {
        if (job != null) {
            try {
                var editJobFrag = EditJobPostFragment()
                editJobFrag.setJob(job)
                pushFragments(editJobFrag, false, true, null)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * shouldAdd true replaces the content in R.id.realtabcontent and records the change under
     * "tagActivityStack"; false first pops every back-stack entry and then commits the replace
     * with no entry. shouldAnimate is not read here.
     */
    fun pushFragments(fragment: Fragment, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            val manager = activity!!.supportFragmentManager
            val ft = manager.beginTransaction()
            ft.replace(R.id.realtabcontent, fragment, tag)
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
