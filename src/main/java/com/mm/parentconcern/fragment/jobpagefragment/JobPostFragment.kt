/*
 * Lets the user pick business pages for a job that was handed in earlier through setJob, and then
 * submits that job post. onCreateView wires the views and requests the first batch of business
 * pages. getCompanyListener appends each batch to businessPageList, moves the lastId cursor
 * forward and attaches an infinite scroll listener that fetches the next batch once the list is
 * scrolled to its end. setCollegeList keeps collegeList and each page's isCheck flag in step and
 * recolours the post button. The post button calls createJobPost only while collegeList is
 * non-empty, and a successful response restarts TagsActivity as a fresh task.
 */
package com.mm.parentconcern.fragment.jobpagefragment

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.jobpageadapter.JobPostAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.CompanyPageModel
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.Job
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService

import java.util.ArrayList
import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

class JobPostFragment : TagsBaseFragment() {

    /**
     * Holds this fragment itself; it is assigned in onCreateView before JobPostAdapter is built,
     * because the adapter's constructor receives it.
     */
    private var mContext: JobPostFragment? = null
    private var mView: View? = null
    private var currentUser: User? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    internal var infiniteScrollListener: InfiniteScrollListener? = null
    /**
     * Paging cursor sent with every list request. It starts empty for the first batch and is
     * replaced only when a non-empty companyList arrives.
     */
    private var lastId = ""
    private val limit = 25
    /**
     * Collects every business page received across all scroll fetches. Entries are only ever
     * added, and setCollegeList flips their isCheck flag.
     */
    private val businessPageList = ArrayList<CompanyPageModel>()
    /**
     * Ids of the checked business pages, with no duplicates. Its size decides whether posting is
     * allowed and which button background is shown, and it is sent as the collegeList parameter.
     */
    private val collegeList = ArrayList<String>()
    internal var jobPostAdapter: JobPostAdapter? = null
    /**
     * Must be set through setJob before posting: createJobPost reads every field with job!!, so a
     * null job throws, the catch swallows it and no request goes out.
     */
    private var job: Job? = null

    //view
    private var backArrow: ImageView? = null
    private var searchBox: LinearLayout? = null
    private var search: EditText? = null
    internal var businessPageRv: RecyclerView? = null
    private var noDataFoundBox: LinearLayout? = null
    private var postDescription: TextView? = null
    private var postBtn: TextView? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_job_post, container, false)
        mContext = this

        //hide not needed objects initially
        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false, 0)

        //get current user info from global data
        currentUser = GlobalDataService.getInstance().currentUser

        backArrow = mView?.findViewById(R.id.backArrow)
        searchBox = mView?.findViewById(R.id.searchBox)
        search = mView?.findViewById(R.id.search)
        businessPageRv = mView?.findViewById(R.id.businessPageRv)
        noDataFoundBox = mView?.findViewById(R.id.noDataFoundBox)
        postDescription = mView?.findViewById(R.id.postDescription)
        postBtn = mView?.findViewById(R.id.postBtn)

        //assign backarrowclick listener
        backArrow?.setOnClickListener(backArrowClickListener)
        //assign post button click listener
        postBtn?.setOnClickListener(postBtnClickListener)

        search?.addTextChangedListener(searchWatcher)

        linearLayoutManager = LinearLayoutManager(activity)

        // mContext was assigned at the start of this method, so the !! here cannot fail.
        jobPostAdapter = JobPostAdapter(mContext!!)

        businessPageRv?.layoutManager = linearLayoutManager

        businessPageRv?.adapter = jobPostAdapter

        // The first call runs with lastId still empty, so it asks for the first batch.
        getBusinessPageList()
        return mView
    }

    fun setJob(job: Job?) {
        try {
            this.job = job
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun getBusinessPageList() {
        try {
            val request = PhpApiRequest()
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("deviceType", "android")
            params.put("deviceId", GlobalDataService.getInstance().deviceId)
            params.put("lastId", lastId)

            // The response is handled asynchronously by getCompanyListener, which owns the loader,
            // the list updates and the paging cursor.
            request.request(activity, params, getCompanyListener, "LYKBusiness/businessPageList", "cmayit")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //create job post complete
    private fun createJobPost() {
        try {
            // Gson turns the id list into JSON text, which is parsed back into a JSONArray so that
            // params stores a real array. For example, ids 12 and 15 become ["12","15"] instead of
            // a quoted string.
            var mCollegeList: JSONArray? = null
            if (collegeList != null) {
                val gson = Gson()
                val collegeListJson = gson.toJson(collegeList)
                mCollegeList = JSONArray(collegeListJson)
            }

            val request = PhpApiRequest()
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("businessPageId", job!!.businessPageId)
            params.put("deviceType", "android")
            params.put("deviceId", GlobalDataService.getInstance().deviceId)
            params.put("jobTitle", job!!.jobTitle)
            params.put("jobDescription", job!!.jobDescription)

            //get last location
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                val location = Utils.getLastLocation(TagsActivity.tagsActivity)
                if (location != null) {
                    params.put("jobLat", location.latitude.toString())
                    params.put("jobLong", location.longitude.toString())
                }
            }

            params.put("salary", job!!.salary)
            params.put("perMonthYear", job!!.perMonthYear)
            params.put("fullPartTime", job!!.fullPartTime)
            params.put("aditional", job!!.aditional)
            params.put("jobLocation", job!!.jobLocation)
            params.put("collegeList", mCollegeList)

            request.request(activity, params, createJobPostListener, "LYKJobpost/createJobPost", "cetjbot")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setCollegeList(businessPageId: String, isChecked: Boolean) {
        try {
            // Only the first page with a matching id is updated, because the loop breaks at that
            // match.
            for (i in businessPageList.indices) {
                if (businessPageId == businessPageList[i].businessPageId) {
                    businessPageList[i].isCheck = isChecked
                    break
                }
            }

            // Checking the same id twice still stores it once, and unchecking removes it. For
            // example, checking 7, checking 7 again, then unchecking 7 leaves the list empty.
            if (isChecked) {
                if (!collegeList.contains(businessPageId)) {
                    collegeList.add(businessPageId)
                }
            } else {
                collegeList.remove(businessPageId)
            }

            // The gray background is used while at least one page is selected; the cloudy blue one
            // is used when none is.
            if (collegeList.size > 0) {
                postBtn!!.setBackgroundResource(R.drawable.rounded_gray_btn)
            } else {
                postBtn!!.setBackgroundResource(R.drawable.rounded_cloudy_blue_btn)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //create infinite scroll listener for recycler view
    private fun createInfiniteScrollListener(scrollVal: Int): InfiniteScrollListener {
        // The size of the batch just received is passed as the listener's first constructor
        // argument, together with the fragment's layout manager.
        return object : InfiniteScrollListener(scrollVal, linearLayoutManager) {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            /**
             * Fetches the next batch and detaches this listener so it cannot fire again while that
             * request is pending. A new listener is attached only when the next batch is
             * non-empty, so an empty batch ends paging.
             */
            override fun onScrolledToEnd(firstVisibleItemPosition: Int) {
                try {
                    TagsActivity.showLoader(true)
                    getBusinessPageList()
                    if (businessPageRv != null) {
                        businessPageRv!!.removeOnScrollListener(infiniteScrollListener!!)
                    }
                    refreshView(businessPageRv, jobPostAdapter, firstVisibleItemPosition)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    //onResume
    override fun onResume() {
        super.onResume()
    }

    //on stop
    override fun onStop() {
        super.onStop()

        //hide the key board
        hideSoftKeyBoard()
    }

    //listener for back arrow click
    private val backArrowClickListener: View.OnClickListener = View.OnClickListener {
        try {
            //hide the key board
            hideSoftKeyBoard()

            // When the fragment is no longer attached to an activity, back navigation is routed
            // through the static TagsActivity instance instead.
            if (activity != null) {
                activity!!.onBackPressed()
            } else {
                TagsActivity.tagsActivity.onBackPressed()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //listener for post button click
    private val postBtnClickListener = View.OnClickListener { view ->
        try {
            //hide the key board
            hideSoftKeyBoard()

            // A tap with no pages selected only hides the keyboard and sends nothing.
            if (collegeList.size > 0) {
                createJobPost()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    //search text watcher
    private val searchWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        //on text changed
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                if (jobPostAdapter != null) {
                    // The query is lowercased with a fixed English locale, so the text the adapter
                    // receives does not depend on the device's language setting.
                    jobPostAdapter!!.filter(s.toString().lowercase(Locale.ENGLISH))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        //after text changed
        override fun afterTextChanged(s: Editable) {

        }
    }

    //fetch object listener for business page list
    private val getCompanyListener = object : FetchObjectListener {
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

                // With the IDENTITY naming policy, JSON keys are matched to CompanyPageModel
                // fields by exactly the same name.
                val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                var dataJSONObject = JSONObject()
                // If "details" or "companyList" is missing, getJSONObject or getJSONArray throws.
                // The catch below then skips every update, and the loader has already been hidden.
                dataJSONObject = data.getJSONObject("details")
                if (dataJSONObject != null) {
                    var dataJsonArr = JSONArray()
                    dataJsonArr = dataJSONObject.getJSONArray("companyList")
                    if (dataJsonArr != null && dataJsonArr.length() > 0) {
                        // A fresh scroll listener is created for every non-empty batch, so the
                        // next end-of-list event fetches the batch after this one.
                        infiniteScrollListener = createInfiniteScrollListener(dataJsonArr.length())
                        businessPageRv!!.addOnScrollListener(infiniteScrollListener!!)

                        businessPageRv!!.visibility = View.VISIBLE
                        noDataFoundBox!!.visibility = View.GONE

                        for (i in 0 until dataJsonArr.length()) {
                            val obj = dataJsonArr.getJSONObject(i)

                            //check if object is not null
                            if (obj != null) {
                                // Each entry goes through its string form so that Gson, not
                                // org.json, builds the model object.
                                val `object` = gson.fromJson(obj.toString(), CompanyPageModel::class.java)
                                if (`object` != null) {
                                    businessPageList.add(`object`)
                                }
                            }
                        }

                        //update lastId from fetched data
                        lastId = data.getString("lastId")
                    } else if (businessPageList.size == 0) {
                        // Hides the list only when the very first batch is empty. An empty batch
                        // that arrives after earlier pages leaves those pages visible.
                        businessPageRv!!.visibility = View.GONE
                        businessPageRv!!.removeOnScrollListener(infiniteScrollListener!!)
                    }

                    // The adapter always receives the whole accumulated list, not just the new
                    // batch. The change notification is posted to the UI thread because this
                    // callback may not run there.
                    jobPostAdapter!!.setBusinessPageList(businessPageList)
                    activity!!.runOnUiThread {
                        try {
                            jobPostAdapter!!.notifyDataSetChanged()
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
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {

        }
    }

    //fetch object listener for creating a job post
    private val createJobPostListener = object : FetchObjectListener {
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

                // Navigation happens only when "success" is true and a "message" is present; any
                // other response just hides the loader.
                if (data.has("success") && data.getBoolean("success")) {
                    if (data.has("message")) {
                        val resStr = data.getString("message")
                        //display toast
                        Utils.displayToast(activity, resStr)

                        //hide the key board
                        hideSoftKeyBoard()

                        //relaunch tagsactivity as a new task
                        val intent = Intent(activity, TagsActivity::class.java)
                        // NEW_TASK with CLEAR_TASK discards the existing task, so the user lands
                        // on a fresh TagsActivity with no way back to this form.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(intent)
                        activity!!.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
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

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {

        }
    }

    //push fragments
    fun pushFragments(fragment: TagsBaseFragment?, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            val manager = fragmentManager!!
            val ft = manager.beginTransaction()
            ft.replace(R.id.realtabcontent, fragment!!, tag)
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit()
            } else {
                // Without shouldAdd, a null name with POP_BACK_STACK_INCLUSIVE pops every back
                // stack entry first, so the new fragment becomes the root.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
