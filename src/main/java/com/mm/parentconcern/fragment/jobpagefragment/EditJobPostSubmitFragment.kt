/*
 * Lets the user choose which business pages an edited job post applies to, and then submits the
 * updated job. When the view is created it requests the first page of business pages, appends each
 * page to businessPageList and hands that list to EditJobPostAdapter, then pages onward through an
 * infinite scroll listener keyed by lastId. Selections reach the fragment through setCollegeList,
 * which keeps each model's check flag and the collegeList of ids in step. setJob must run before
 * the post button is used, because editJobPost reads every field through job!!. A successful
 * update restarts TagsActivity as a fresh task.
 */
package com.mm.parentconcern.fragment.jobpagefragment

import android.Manifest
import android.content.Context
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
import com.mm.parentconcern.adapter.jobpageadapter.EditJobPostAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.CompanyPageModel
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.Job
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService

import java.util.Locale

import org.json.JSONArray
import org.json.JSONObject

class EditJobPostSubmitFragment : TagsBaseFragment() {
    private var mView: View? = null
    /**
     * Holds this fragment once onCreateView has run and is passed to EditJobPostAdapter; it is
     * null before that.
     */
    private var mContext: EditJobPostSubmitFragment? = null

    private var backArrow: ImageView? = null
    private var search: EditText? = null
    internal var businessPageRv: RecyclerView? = null
    private var searchBox: LinearLayout? = null
    private var job: Job? = null
    private var currentUser: User? = null
    private var noDataFoundBox: LinearLayout? = null
    private var postDescription: TextView? = null
    private var postBtn: TextView? = null

    /**
     * Paging cursor sent with every list request. It is replaced by the response's lastId only
     * when that response has at least one company, so an empty page leaves it unchanged.
     */
    private var lastId = ""
    private val limit = 25

    internal var jobPostAdapter: EditJobPostAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    internal var infiniteScrollListener: InfiniteScrollListener? = null
    /**
     * Grows across pages and is never cleared here, so each response appends to what earlier pages
     * loaded; the adapter is given this same instance.
     */
    private val businessPageList = ArrayList<CompanyPageModel>()
    /**
     * Ids of the selected business pages, with no duplicates; setCollegeList is the only code that
     * changes it.
     */
    private val collegeList = ArrayList<String>()

    private val backArrowClickListener = View.OnClickListener {
        try {
            hideSoftKeyBoard()
            if (activity != null) {
                activity?.onBackPressed()
            } else {
                // Falls back to the static TagsActivity instance when the fragment is no longer
                // attached to an activity.
                TagsActivity.tagsActivity.onBackPressed()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val postBtnClickListener = View.OnClickListener {
        try {
            hideSoftKeyBoard()
            // Submitting needs at least one selected page; with none, a tap only hides the
            // keyboard.
            if (collegeList.size > 0) {
                editJobPost()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the view and wires its listeners, then starts the first fetch. The adapter must exist
     * before getBusinessPageList, because the fetch callback calls jobPostAdapter!!.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_edit_job_post_submit, container, false)
        mContext = this
        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false, 0)

        currentUser = GlobalDataService.getInstance().getCurrentUser()

        backArrow = mView?.findViewById(R.id.backArrow)
        searchBox = mView?.findViewById(R.id.searchBox)
        search = mView?.findViewById(R.id.search)
        businessPageRv = mView?.findViewById(R.id.businessPageRv)
        noDataFoundBox = mView?.findViewById(R.id.noDataFoundBox)
        postDescription = mView?.findViewById(R.id.postDescription)
        postBtn = mView?.findViewById(R.id.postBtn)

        backArrow?.setOnClickListener(backArrowClickListener)
        postBtn?.setOnClickListener(postBtnClickListener)
        search?.addTextChangedListener(searchWatcher)

        linearLayoutManager = LinearLayoutManager(activity)
        // mContext is not null here because it was set to this a few lines above.
        jobPostAdapter = EditJobPostAdapter(mContext!!)

        businessPageRv?.layoutManager = linearLayoutManager
        businessPageRv?.adapter = jobPostAdapter

        getBusinessPageList()

        return mView
    }

    /**
     * A property, so it is built when the fragment is constructed and is ready before onCreateView
     * attaches it. The query is lower-cased with Locale.ENGLISH, so "ABC" becomes "abc" whatever
     * the device locale is.
     */
    private val searchWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                if (jobPostAdapter != null) {
                    jobPostAdapter!!.filter(s.toString().lowercase(Locale.ENGLISH))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        override fun afterTextChanged(s: Editable) {}
    }

    fun setJob(job: Job?) {
        try {
            this.job = job
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the user and device ids with the current lastId cursor; the reply is handled by
     * getCompanyListener. Any exception while building the request is printed and no request is
     * sent.
     */
    internal fun getBusinessPageList() {
        try {
            val phpApiRequest = PhpApiRequest()
            val param = JSONObject()
            param.put("userId", GlobalDataService.getInstance().getEncUserId())
            param.put("deviceType", "android")
            param.put("deviceId", GlobalDataService.getInstance().deviceId)
            param.put("lastId", lastId)
            phpApiRequest.request(activity, param, getCompanyListener, "LYKBusiness/businessPageList", "cmayit")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies the job's fields unchanged into the update request and adds the selected page ids. If
     * job is null, job!! throws, the catch prints it, and nothing is sent.
     */
    private fun editJobPost() {
        var collegeListArr: JSONArray? = null
        try {
            if (collegeList != null) {
                // Turns the id list into a JSON array through Gson, so a selection of "12" and
                // "34" becomes ["12","34"].
                val jsonArray = Gson().toJson(collegeList)
                collegeListArr = JSONArray(jsonArray)
            }
            val phpApiRequest = PhpApiRequest()
            val param = JSONObject()
            param.put("userId", GlobalDataService.getInstance().getEncUserId())
            param.put("businessPageId", job!!.businessPageId)
            param.put("jobPostId", job!!.jobPostId)
            param.put("deviceType", "android")
            param.put("deviceId", GlobalDataService.getInstance().deviceId)
            param.put("jobTitle", job!!.jobTitle)
            param.put("jobDescription", job!!.jobDescription)
            // The coordinates are sent only when fine-location permission is granted and a last
            // location exists; otherwise jobLat and jobLong are left out of the request.
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                val loc = Utils.getLastLocation(TagsActivity.tagsActivity)
                if (loc != null) {
                    param.put("jobLat", "" + loc.latitude)
                    param.put("jobLong", "" + loc.longitude)
                }
            }
            param.put("salary", job!!.salary)
            param.put("perMonthYear", job!!.perMonthYear)
            param.put("fullPartTime", job!!.fullPartTime)
            param.put("aditional", job!!.aditional)
            param.put("jobLocation", job!!.jobLocation)
            param.put("collegeList", collegeListArr)
            phpApiRequest.request(activity, param, editJobPostListener, "LYKJobpost/updateMyJobPost", "udtmjbot")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val getCompanyListener: FetchObjectListener = object : FetchObjectListener {
        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}

        override fun onFetchStart() {
            try {
                TagsActivity.showLoader(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // Hides the loader and reads details.companyList. A non-empty page attaches a new scroll
        // listener, appends the parsed models and moves lastId forward. An empty page hides the
        // list only when nothing has been loaded yet. In both cases the adapter gets the list and
        // is refreshed on the UI thread.
        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                var jsonObject = JSONObject()
                jsonObject = data.getJSONObject("details")
                if (jsonObject != null) {
                    var jsonArray = JSONArray()
                    jsonArray = jsonObject.getJSONArray("companyList")
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // The scroll threshold is the size of the page just received, so a page of
                        // 25 companies creates a listener built with 25.
                        infiniteScrollListener = createInfiniteScrollListener(jsonArray.length())
                        businessPageRv!!.addOnScrollListener(infiniteScrollListener!!)
                        businessPageRv!!.visibility = View.VISIBLE
                        noDataFoundBox!!.visibility = View.GONE
                        var i = 0
                        val len = jsonArray.length()
                        while (i < len) {
                            val json = jsonArray.getJSONObject(i)
                            if (json != null) {
                                // Parses each entry with IDENTITY naming, so JSON keys must match
                                // CompanyPageModel field names exactly.
                                val model = gson.fromJson<CompanyPageModel>(json.toString(), CompanyPageModel::class.java)
                                if (model != null) {
                                    businessPageList.add(model)
                                }
                            }
                            i++
                        }
                        lastId = data.getString("lastId")
                    } else if (businessPageList.size == 0) {
                        businessPageRv!!.visibility = View.GONE
                        businessPageRv!!.removeOnScrollListener(infiniteScrollListener!!)
                    }
                    jobPostAdapter!!.setBusinessPageList(businessPageList)
                    activity!!.runOnUiThread{
                        try{
                            jobPostAdapter!!.notifyDataSetChanged()
                        } catch(e: Exception){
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
    }

    private val editJobPostListener: FetchObjectListener = object : FetchObjectListener {
        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}

        override fun onFetchStart() {
            try {
                TagsActivity.showLoader(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // Acts only when success is true and a message is present; any other reply just clears the
        // loader, and the user stays on this screen.
        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                if (data.has("success") && data.getBoolean("success") && data.has("message")) {
                    val message = data.getString("message")
                    Utils.displayToast(activity, message)
                    hideSoftKeyBoard()
                    val intent = Intent(activity as Context, TagsActivity::class.java)
                    // Restart TagsActivity as the root of a fresh task
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                    activity!!.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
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
    }

    /**
     * Called with a page id and its new check state. It sets the flag on the first matching model,
     * then adds the id if it is absent or removes it. For example, checking "7" twice leaves one
     * "7", and unchecking it empties the list. The button background is gray while anything is
     * selected and cloudy blue when nothing is.
     */
    fun setCollegeList(businessPageId: String, isChecked: Boolean) {
        try {
            for (i in businessPageList.indices) {
                if (businessPageId == businessPageList[i].businessPageId) {
                    businessPageList[i].setCheck(isChecked)
                    break
                }
            }
            if (isChecked) {
                if (!collegeList.contains(businessPageId)) {
                    collegeList.add(businessPageId)
                }
            } else {
                collegeList.remove(businessPageId)
            }
            if (collegeList.size > 0) {
                postBtn!!.setBackgroundResource(R.drawable.rounded_gray_btn)
            } else {
                postBtn!!.setBackgroundResource(R.drawable.rounded_cloudy_blue_btn)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Fetches the next page of business pages when the list is scrolled to its end
    private fun createInfiniteScrollListener(scrollVal: Int): InfiniteScrollListener {
        // The listener is built with the last page size and the shared layout manager, so it fires
        // onScrolledToEnd once the user scrolls past the loaded items.
        return object : InfiniteScrollListener(scrollVal, linearLayoutManager) {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            /**
             * Requests the next page, then detaches this listener so more scrolling cannot start
             * duplicate requests while one is pending. The next non-empty page attaches a fresh
             * listener, and an empty page attaches none, which ends paging. The first visible
             * position is passed to refreshView.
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

    override fun onResume() {
        super.onResume()
    }

    /**
     * Hides the keyboard whenever the fragment stops, so it does not stay on screen after leaving.
     */
    override fun onStop() {
        super.onStop()
        hideSoftKeyBoard()
    }

    /**
     * Replaces the content of realtabcontent with the given fragment. With shouldAdd the change
     * goes on the "tagActivityStack" back stack. Otherwise the whole back stack is popped first,
     * because a null name with POP_BACK_STACK_INCLUSIVE pops everything, and the replace is
     * committed without a back entry. A null fragment or fragmentManager throws, and the exception
     * is printed.
     */
    fun pushFragments(fragment: TagsBaseFragment?, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            val manager = fragmentManager
            val ft = manager!!.beginTransaction()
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
