/*
 * Edits an existing job posting. It fills a form from a Job and lets the user change the title,
 * description, salary, pay period, job type and an optional extra question. The location is picked
 * on a separate map screen that starts from the device's current position. onCreateView binds the
 * views and listeners, builds both spinner lists before filling the form, and starts a Google API
 * client for location. On Create Now, isAllValid takes trimmed copies of the inputs, setJobDetails
 * writes them back into the same Job object, and a popup appears whose Proceed button passes that
 * Job to EditJobPostSubmitFragment. The location lookup moves through getMyLocation, permission
 * and settings checks, and onActivityResult with request codes 9003 and 9005.
 */
package com.mm.parentconcern.fragment.jobpagefragment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.common.api.ResultCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResult
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.GetLocationActivity
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.model.Job
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService

/**
 * The fragment is its own connection callback, failure listener and LocationListener, so `this`
 * goes both to the client builder and to requestLocationUpdates. The three connection callbacks
 * are empty, so connecting alone triggers nothing, and location work starts only from
 * getMyLocation.
 */
class EditJobPostFragment : TagsBaseFragment(), GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Text shown in locationName after a location lookup. showJobDetails seeds it from
     * job.jobLocation, and the address returned with request code 9005 replaces it.
     */
    private var placeName: String? = null
    /**
     * Latest device fix, from getLastLocation or onLocationChanged. getMyLocation opens the map
     * screen only once this is non-null.
     */
    private var myLocation: Location? = null
    private var jobTypeList: ArrayList<String>? = null
    private var salaryTimeList: ArrayList<String>? = null
    /**
     * Current spinner choices. Each starts at index 0 of its list, follows onItemSelected, and is
     * copied into the job by setJobDetails.
     */
    private var jobTypeStr: String? = null
    private var salaryTimeStr: String? = null
    private var jobTypeAdapter: ArrayAdapter<String>? = null
    private var salaryTimeAdapter: ArrayAdapter<String>? = null
    /**
     * Coordinates returned by GetLocationActivity. Bundle.getDouble gives 0.0 when a key is
     * absent. setJobDetails copies only the location text into the job, not these numbers.
     */
    private var placeLat: Double? = null
    private var placeLong: Double? = null
    /**
     * Stays null when setUpGClient ran with no attached activity. getMyLocation builds it again in
     * that case.
     */
    private var googleApiClient: GoogleApiClient? = null
    private var createNowBtn: LinearLayout? = null
    private var salary: EditText? = null
    private var jobDescription: EditText? = null
    private var jobTitle: EditText? = null
    private var additionalQuestion: EditText? = null
    private var perMonth: TextView? = null
    private var additionalQuestionBox: RelativeLayout? = null
    private var salaryTimeSpn: Spinner? = null
    private var jobTypeSpn: Spinner? = null
    private var additionalBox: RelativeLayout? = null
    private var fullTimeBox: RelativeLayout? = null
    private var perMonthBox: RelativeLayout? = null
    private var salaryBox: RelativeLayout? = null
    private var locationBox: RelativeLayout? = null
    private var jobDescriptionBox: RelativeLayout? = null
    private var jobTitleBox: RelativeLayout? = null
    private var locationName: TextView? = null
    private var backArrow: ImageView? = null
    private var moreQuestionBtn: TextView? = null
    private var mCountDownTimer:CountDownTimer? = null
    private var jobPostReadyPopup: RelativeLayout? = null
    private var proceedBtn: TextView? = null
    /**
     * The same Job reference passed to setJob. setJobDetails mutates it in place and Proceed hands
     * this reference on, so any other holder of the object sees the edits.
     */
    private var job: Job? = null
    private var mView: View? = null
    private var currentUser: User? = null
    private var scrollView: ScrollView? = null

    private var topArea: RelativeLayout? = null

    /**
     * Trimmed copies of the inputs taken by isAllValid. They stay null until the first Create Now
     * tap, and setJobDetails writes them into the job.
     */
    private var jobTitleStr: String? = null
    private var jobDescriptionStr: String? = null
    private var locationStr: String? = null
    private var salaryStr: String? = null
    private var additionalQuestionStr: String? = null

    /**
     * Per-field error rows. The show...Error methods reveal them one field at a time, and
     * errorRemove hides all of them together.
     */
    private var errorJobTitle: RelativeLayout? = null
    private var errorJobDescription: RelativeLayout? = null
    private var errorLocation: RelativeLayout? = null
    private var errorSalary: RelativeLayout? = null
    private var errorAdditionalQuestion: RelativeLayout? = null
    private var errorPerMonth: RelativeLayout? = null
    private var errorFullTime: RelativeLayout? = null

    /**
     * Label rows above each field. The matching TextWatcher shows a row while its field has text
     * and hides it when the field is empty.
     */
    private var topJobTitle: RelativeLayout? = null
    private var topJobDescription: RelativeLayout? = null
    private var topLocation: RelativeLayout? = null
    private var topSalary: RelativeLayout? = null
    private var topAdditionalQuestion: RelativeLayout? = null
    private var topPerMonth: RelativeLayout? = null
    private var topFullTime: RelativeLayout? = null

    /**
     * Of these texts, only errorLocationText is given text in this class. The others show whatever
     * the layout supplies.
     */
    private var errorJobTitleText: AppCompatTextView? = null
    private var errorJobDescriptionText: AppCompatTextView? = null
    private var errorLocationText: AppCompatTextView? = null
    private var errorSalaryText: AppCompatTextView? = null
    private var errorAdditionalQuestionText: AppCompatTextView? = null
    private var errorPerMonthText: AppCompatTextView? = null
    private var errorFullTimeText: AppCompatTextView? = null

    private var topJobTitleText: AppCompatTextView? = null
    private var topJobDescriptionText: AppCompatTextView? = null
    private var topLocationText: AppCompatTextView? = null
    private var topSalaryText: AppCompatTextView? = null
    private var topAdditionalQuestionText: AppCompatTextView? = null
    private var topPerMonthText: AppCompatTextView? = null
    private var topFullTimeText: AppCompatTextView? = null


    /**
     * A tap anywhere on the ready popup's overlay only hides it and leaves the form editable. By
     * this point setJobDetails has already updated the job.
     */
    private val jobPostReadyPopupListener = View.OnClickListener {
        try {
            jobPostReadyPopup!!.visibility = View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the submit step with the already updated job. shouldAdd is true, so the transaction
     * joins the back stack and Back returns to this form.
     */
    private val proceedBtnClickListener = View.OnClickListener {
        try {
            jobPostReadyPopup!!.visibility = View.GONE
            val newFragment = EditJobPostSubmitFragment()
            newFragment.setJob(job)
            pushFragments(newFragment, false, true, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Must be called before the view is created, because onCreateView fills the form from this
     * job. With no job, the first job!! in showJobDetails throws, the catch swallows it, and the
     * form stays empty.
     */
    fun setJob(job: Job?) {
        try {
            this.job = job
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching; the fragment manager adds the returned view to container.
        mView = inflater.inflate(R.layout.fragment_edit_job_post, container, false)
        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false,0)

        currentUser = GlobalDataService.getInstance().currentUser

        backArrow = mView?.findViewById(R.id.backArrow)

        jobTitleBox = mView?.findViewById(R.id.jobTitleBox)
        errorJobTitle = mView?.findViewById(R.id.errorJobTitle)
        topJobTitle = mView?.findViewById(R.id.topJobTitle)

        jobDescriptionBox = mView?.findViewById(R.id.jobDescriptionBox)
        errorJobDescription = mView?.findViewById(R.id.errorJobDescription)
        topJobDescription = mView?.findViewById(R.id.topJobDescription)

        locationBox = mView?.findViewById(R.id.locationBox)
        errorLocation = mView?.findViewById(R.id.errorLocation)
        topLocation = mView?.findViewById(R.id.topLocation)

        salaryBox = mView?.findViewById(R.id.salaryBox)
        errorSalary = mView?.findViewById(R.id.errorSalary)
        topSalary = mView?.findViewById(R.id.topSalary)

        perMonthBox = mView?.findViewById(R.id.perMonthBox)
        errorPerMonth = mView?.findViewById(R.id.errorPerMonth)
        topPerMonth = mView?.findViewById(R.id.topPerMonth)

        fullTimeBox = mView?.findViewById(R.id.fullTimeBox)
        errorFullTime = mView?.findViewById(R.id.errorFullTime)
        topFullTime = mView?.findViewById(R.id.topFullTime)

        additionalBox = mView?.findViewById(R.id.additionalBox)
        additionalQuestionBox = mView?.findViewById(R.id.additionalQuestionBox)
        errorAdditionalQuestion = mView?.findViewById(R.id.errorAdditionalQuestion)
        topAdditionalQuestion = mView?.findViewById(R.id.topAdditionalQuestion)

        jobTitle = mView?.findViewById(R.id.jobTitle)
        jobDescription = mView?.findViewById(R.id.jobDescription)
        salary = mView?.findViewById(R.id.salary)
        additionalQuestion = mView?.findViewById(R.id.additionalQuestion)

        errorJobTitleText = mView?.findViewById(R.id.errorJobTitleText)
        topJobTitleText = mView?.findViewById(R.id.topJobTitleText)

        errorJobDescriptionText = mView?.findViewById(R.id.errorJobDescriptionText)
        topJobDescriptionText = mView?.findViewById(R.id.topJobDescriptionText)

        errorLocationText = mView?.findViewById(R.id.errorLocationText)
        topLocationText = mView?.findViewById(R.id.topLocationText)

        errorSalaryText = mView?.findViewById(R.id.errorSalaryText)
        topSalaryText = mView?.findViewById(R.id.topSalaryText)

        errorPerMonthText = mView?.findViewById(R.id.errorPerMonthText)
        topPerMonthText = mView?.findViewById(R.id.topPerMonthText)

        errorFullTimeText = mView?.findViewById(R.id.errorFullTimeText)
        topFullTimeText = mView?.findViewById(R.id.topFullTimeText)

        errorAdditionalQuestionText = mView?.findViewById(R.id.errorAdditionalQuestionText)
        topAdditionalQuestionText = mView?.findViewById(R.id.topAdditionalQuestionText)

        locationName = mView?.findViewById(R.id.locationName)
        perMonth = mView?.findViewById(R.id.perMonth)

        moreQuestionBtn = mView?.findViewById(R.id.moreQuestionBtn)
        salaryTimeSpn = mView?.findViewById(R.id.salaryTimeSpn)
        jobTypeSpn = mView?.findViewById(R.id.jobTypeSpn)
        createNowBtn = mView?.findViewById(R.id.createNowBtn)
        scrollView = mView?.findViewById(R.id.scrollView)

        jobPostReadyPopup = mView?.findViewById(R.id.jobPostReadyPopup)
        topArea = mView?.findViewById(R.id.topArea)
        proceedBtn = mView?.findViewById(R.id.proceedBtn)

        // locationBox and locationName share one listener, so a tap on either one starts the
        // location flow.
        backArrow?.setOnClickListener(backArrowClickListener)
        moreQuestionBtn?.setOnClickListener(moreQuestionBtnListener)
        createNowBtn?.setOnClickListener(createNowBtnListener)
        locationBox?.setOnClickListener(locationClickListener)
        locationName?.setOnClickListener(locationClickListener)
        jobPostReadyPopup?.setOnClickListener(jobPostReadyPopupListener)
        proceedBtn?.setOnClickListener(proceedBtnClickListener)

        // The watchers are attached before showJobDetails runs. Its setText calls therefore fire
        // them and reveal the top labels of fields that were filled in.
        jobTitle?.addTextChangedListener(jobTitleWatcher)
        jobDescription?.addTextChangedListener(jobDescriptionWatcher)
        locationName?.addTextChangedListener(locationNameWatcher)
        salary?.addTextChangedListener(salaryWatcher)
        additionalQuestion?.addTextChangedListener(additionalQuestionWatcher)

        // Both lists must exist before showSalaryTimeList and showJobTypeList add their entries.
        salaryTimeList = ArrayList()
        jobTypeList = ArrayList()

        // Order matters here. Both adapters are built before showJobDetails, which looks up the
        // stored pay period and job type in them. connect() only starts the connection; it
        // finishes later, in the background.
        setUpGClient()
        showSalaryTimeList()
        showJobTypeList()
        showJobDetails()
        return mView
    }

    /**
     * Fills the form from job. Setting locationName also seeds placeName, so a later lookup can
     * restore the original location text.
     */
    private fun showJobDetails() {
        try {
            jobTitle!!.setText(job!!.jobTitle)
            jobDescription!!.setText(job!!.jobDescription)
            locationName!!.text = job!!.jobLocation
            placeName = job!!.jobLocation
            salary!!.setText(job!!.salary)

            // A non-empty extra question opens its box and hides the add button. With null or
            // empty text, the box keeps its layout visibility.
            val additional = job!!.aditional
            if(additional != null && additional != ""){
                moreQuestionBtn!!.visibility = View.GONE
                additionalBox!!.visibility = View.VISIBLE
                additionalQuestion!!.setText(additional)
            }

            // getPosition matches the stored text exactly and is case-sensitive. A stored "Per
            // Year" selects index 1, while "per year" matches no entry and yields -1.
            salaryTimeSpn!!.setSelection(salaryTimeAdapter!!.getPosition(job!!.perMonthYear))

            jobTypeSpn!!.setSelection(jobTypeAdapter!!.getPosition(job!!.fullPartTime))

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the pay-period spinner. salaryTimeStr starts at "Per month", so it has a value even
     * before the spinner reports a selection.
     */
    private fun showSalaryTimeList() {
        try {
            salaryTimeList!!.add("Per month")
            salaryTimeList!!.add("Per Year")

            salaryTimeAdapter = ArrayAdapter(requireActivity(), R.layout.job_type_spinner_item, salaryTimeList!!)
            salaryTimeSpn!!.adapter = salaryTimeAdapter
            salaryTimeStr = salaryTimeList!![0]
            // onItemSelected runs when the spinner first settles on a position and again after
            // showJobDetails changes it. Each run clears every error marker.
            salaryTimeSpn!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    try {
                        salaryTimeStr = salaryTimeList!![position]
                        errorRemove()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same pattern as showSalaryTimeList, with the full-time and part-time entries.
     */
    private fun showJobTypeList() {
        try {
            jobTypeList!!.add("Full Time")
            jobTypeList!!.add("Part Time")

            jobTypeAdapter = ArrayAdapter(requireActivity(), R.layout.job_type_spinner_item, jobTypeList!!)
            jobTypeSpn!!.adapter = jobTypeAdapter
            jobTypeStr = jobTypeList!![0]
            jobTypeSpn!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    try {
                        jobTypeStr = jobTypeList!![position]
                        errorRemove()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes the copies taken by isAllValid into the job, so it must run after a successful
     * isAllValid. An empty extra question is written as an empty string, not null.
     */
    private fun setJobDetails() {
        try {
            job!!.jobTitle = jobTitleStr
            job!!.jobDescription = jobDescriptionStr
            job!!.jobLocation = locationStr
            job!!.salary = salaryStr
            job!!.perMonthYear = salaryTimeStr
            job!!.fullPartTime = jobTypeStr
            job!!.aditional = additionalQuestionStr
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each change clears every field's error marker through errorRemove, not only this field's. It
     * then shows or hides the label above the field depending on whether any text remains.
     */
    private val jobTitleWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                errorRemove()
                if (s.length > 0) {
                    topJobTitle!!.visibility = View.VISIBLE
                } else {
                    topJobTitle!!.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun afterTextChanged(editable: Editable) {}
    }

    /**
     * Same clear-and-toggle behaviour for the description field and its top label.
     */
    private val jobDescriptionWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                errorRemove()
                if (s.length > 0) {
                    topJobDescription!!.visibility = View.VISIBLE
                } else {
                    topJobDescription!!.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun afterTextChanged(editable: Editable) {}
    }

    /**
     * This watcher also fires on changes made in code: the fill in showJobDetails, the returned
     * address, and the blank-then-restore step in getMyLocation.
     */
    private val locationNameWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                errorRemove()
                if (s.length > 0) {
                    topLocation!!.visibility = View.VISIBLE
                } else {
                    topLocation!!.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun afterTextChanged(editable: Editable) {}
    }

    /**
     * Same clear-and-toggle behaviour for the salary field.
     */
    private val salaryWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                errorRemove()
                if (s.length > 0) {
                    topSalary!!.visibility = View.VISIBLE
                } else {
                    topSalary!!.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun afterTextChanged(editable: Editable) {}
    }

    /**
     * Same clear-and-toggle behaviour for the extra question field.
     */
    private val additionalQuestionWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                errorRemove()
                if (s.length > 0) {
                    topAdditionalQuestion!!.visibility = View.VISIBLE
                } else {
                    topAdditionalQuestion!!.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun afterTextChanged(editable: Editable) {}
    }

    /**
     * Clears the errors first, so a shown location error disappears as soon as the lookup starts.
     */
    private val locationClickListener = View.OnClickListener {
        try{
            errorRemove()
            getMyLocation()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reveals the optional question box. Nothing in this class hides it again.
     */
    private val moreQuestionBtnListener = View.OnClickListener {
        try {
            moreQuestionBtn!!.visibility = View.GONE
            additionalBox!!.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only a form that passes isAllValid reaches setJobDetails. The job changes in memory here,
     * and the popup then offers Proceed.
     */
    private val createNowBtnListener = View.OnClickListener {
        try {
            if(isAllValid()){
                hideSoftKeyBoard()
                setJobDetails()
                jobPostReadyPopup!!.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The work is posted to the scroll view's message queue, so it runs after the current click
     * and any pending layout. It requests focus, scrolls to the field's bottom edge as the y
     * target, then opens the keyboard for that field.
     */
    private fun focusOnView(currentEt:EditText?) {
        try {
            scrollView!!.post {
                try {
                    currentEt!!.requestFocus()
                    scrollView!!.smoothScrollTo(0, currentEt.bottom)
                    showSoftKeyBoard(currentEt)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When the fragment is detached it falls back to the activity's static reference, because
     * requireActivity would throw.
     */
    private val backArrowClickListener = View.OnClickListener {
        try {
            hideSoftKeyBoard()
            if (activity != null) {
                requireActivity().onBackPressed()
            } else {
                TagsActivity.tagsActivity.onBackPressed()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Takes copies of all five inputs, then checks title, location and salary in that order and
     * stops at the first empty one, so only one error shows at a time. Trimming with it <= ' '
     * strips spaces, tabs, newlines and other control characters at both ends, so "  \n" counts as
     * empty. Example: title "Cook" with location and salary blank flags only location and returns
     * false. Description and extra question are not checked.
     */
    private fun isAllValid(): Boolean {
        try {
            jobTitleStr = jobTitle!!.text.toString().trim { it <= ' ' }
            jobDescriptionStr = jobDescription!!.text.toString().trim { it <= ' ' }
            locationStr = locationName!!.text.toString().trim { it <= ' ' }
            salaryStr = salary!!.text.toString().trim { it <= ' ' }
            additionalQuestionStr = additionalQuestion!!.text.toString().trim { it <= ' ' }

            if (jobTitleStr.isNullOrEmpty()) {
                showJobTitleError(true)
                focusOnView(jobTitle)
                return false
            }else if (locationStr.isNullOrEmpty()) {
                showLocationError(true)
                return false
            }else if (salaryStr.isNullOrEmpty()) {
                showSalaryError(true)
                focusOnView(salary)
                return false
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, such as a missing view, counts as invalid, so the job stays
            // unchanged.
            return false
        }
    }

    /**
     * Marks the location field red and sets its message text in code. The other error methods rely
     * on the text from the layout.
     */
    private fun showLocationError(isError: Boolean) {
        try {
            locationBox!!.setBackgroundResource(R.drawable.red_edittext_border)
            errorLocation!!.visibility = View.VISIBLE
            errorLocationText!!.text = "Please select location"
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Red border plus error row. errorRemove puts the gray border back.
     */
    private fun showSalaryError(isError: Boolean) {
        try {
            salaryBox!!.setBackgroundResource(R.drawable.red_edittext_border)
            errorSalary!!.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showAdditionalQuestionError(isError: Boolean) {
        try {
            additionalQuestionBox!!.setBackgroundResource(R.drawable.red_edittext_border)
            errorAdditionalQuestion!!.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showJobTitleError(isError: Boolean) {
        try {
            jobTitleBox!!.setBackgroundResource(R.drawable.red_edittext_border)
            errorJobTitle!!.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the keyboard whenever the fragment stops, such as when GetLocationActivity opens or
     * the submit fragment replaces this one.
     */
    override fun onStop() {
        super.onStop()
        hideSoftKeyBoard()
    }

    /**
     * Locks on the fragment instance. With no attached activity the client stays null, and the
     * next tap on the location field builds it again. connect() returns at once and completes in
     * the background.
     */
    @Synchronized
    private fun setUpGClient() {
        try {
            googleApiClient = activity?.let {
                GoogleApiClient.Builder(it)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API).build()
            }
            googleApiClient?.connect()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Because these are empty, a finished connection does not resume anything. A tap made while
     * the client was still connecting only started connect(), and the user has to tap again.
     */
    override fun onConnected(bundle: Bundle?) {}
    override fun onConnectionSuspended(cause: Int) {}
    override fun onConnectionFailed(connectionResult: ConnectionResult) {}
    /**
     * Stores each update from requestLocationUpdates. The next pass through the settings callback
     * in getMyLocation reads it.
     */
    override fun onLocationChanged(location: Location) {
        myLocation = location
    }

    /**
     * Disconnects only a connected client. A client that is still connecting or has failed is left
     * alone.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (googleApiClient != null && googleApiClient!!.isConnected) {
                googleApiClient!!.disconnect()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces whatever is in R.id.realtabcontent. With shouldAdd, the transaction joins the back
     * stack named tagActivityStack. Otherwise every back stack entry is popped first and the new
     * fragment becomes the root.
     */
    fun pushFragments(fragment: Fragment?, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            val manager = requireActivity().supportFragmentManager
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
     * Handles the two activity request codes used in this class: 9003 for the location settings
     * resolution and 9005 for GetLocationActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            9003 -> when (resultCode) {
                // Location settings were turned on. Show the loader and run the lookup again,
                // which can now pass the settings check.
                Activity.RESULT_OK -> {
                    try {
                        TagsActivity.showLoader(true)
                        getMyLocation()

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Declining the settings dialog leaves this screen entirely.
                Activity.RESULT_CANCELED -> {
                    try {
                        requireActivity().onBackPressed()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                else -> {
                }
            }
            // Example: extras placeLat 12.5, placeLon 77.1 and address "Main St" set placeLat and
            // placeLong to those numbers, and set placeName and the field text to "Main St". The
            // longitude key read is "placeLon".
            9005 -> try {
                if (data != null) {
                    val extras = data.extras
                    if (extras != null) {
                        extras.getString("checkIn")
                        placeLat = extras.getDouble("placeLat")
                        placeLong = extras.getDouble("placeLon")
                        val address = extras.getString("address")

                        if (address != null) {
                            placeName = address
                            locationName!!.text = placeName
                            // The field is made visible only for a non-empty address other than
                            // "Location*", compared ignoring case. Otherwise its visibility stays
                            // as it was.
                            placeName?.let {placeName ->
                                if (placeName.isNotEmpty() && !placeName.equals("Location*", ignoreCase = true)
                                    ) {
                                    locationName!!.visibility = View.VISIBLE

                                }
                            }

                            // With an address, the text turns dark grey. With no address, the
                            // field is hidden and greyed, while placeName and the field text keep
                            // their earlier values.
                            locationName!!.setTextColor(resources.getColor(R.color.charcoal_grey))
                        }else{
                            locationName!!.visibility = View.GONE
                            locationName!!.setTextColor(resources.getColor(R.color.slate_grey))
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Checks each prerequisite in turn and returns after the first one that is missing, without
     * retrying. No client builds one, a disconnected client starts connecting, and missing
     * permission goes to askloactionpermission. Only with a connected client and granted
     * permission does it read the last fix, request updates every 3000 ms and check location
     * settings asynchronously.
     */
    private fun getMyLocation() {
        try {
            if (googleApiClient != null) {
                if (googleApiClient!!.isConnected) {
                    // 0 is PackageManager.PERMISSION_GRANTED.
                    if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
                        // This may be null when no fix is cached. The updates requested below then
                        // fill myLocation through onLocationChanged.
                        myLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient!!)
                        val mLocationRequest = LocationRequest()
                        mLocationRequest.interval = 3000
                        mLocationRequest.fastestInterval = 3000
                        mLocationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY
                        val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest)
                        builder.setAlwaysShow(true)
                        // Each call registers this fragment for updates again, at balanced-power
                        // priority, on the same client.
                        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient!!, mLocationRequest, this)
                        val result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient!!, builder.build())
                        result.setResultCallback(object : ResultCallback<LocationSettingsResult> {
                            override fun onResult(locationSettingsResult: LocationSettingsResult) {
                                val status = locationSettingsResult.status
                                when (status.statusCode) {
                                    // Settings are satisfied. Permission is checked again because
                                    // this callback runs later than the first check.
                                    LocationSettingsStatusCodes.SUCCESS -> try {
                                        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
                                            if (myLocation != null) {
                                                // Blanking the text and then restoring it makes
                                                // locationNameWatcher run twice, hiding and then
                                                // showing the top label when placeName is non-empty.
                                                locationName!!.text = ""
                                                TagsActivity.showLoader(false)
                                                synchronized(this) {
                                                }
                                                // This restores the last picked place name, or the
                                                // job's own location if none was picked yet.
                                                locationName!!.text = placeName
                                                try {
                                                    // Passes the current coordinates to the picker. Its
                                                    // answer comes back to onActivityResult under
                                                    // request code 9005.
                                                    val intent = Intent(activity, GetLocationActivity::class.java)
                                                    val bundle = Bundle()
                                                    bundle.putDouble("latitude", myLocation!!.latitude)
                                                    bundle.putDouble("longitude", myLocation!!.longitude)
                                                    intent.putExtras(bundle)
                                                    startActivityForResult(intent, 9005)
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }
                                            } else {
                                                // With no fix yet, the whole sequence runs again:
                                                // updates are registered and settings are checked
                                                // once more. This repeats on each settings callback
                                                // until myLocation is set.
                                                getMyLocation()
                                            }
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                                        try {
                                            activity?.let { status.startResolutionForResult(it, 9003) }
                                            // Show the dialog by calling startResolutionForResult(), and check the result
                                            // in onActivityResult().
                                        } catch (e: Exception) {
                                        }
                                    }
                                }
                            }
                        })
                    } else {
                        askloactionpermission()
                    }
                } else {
                    googleApiClient!!.connect()
                }
            } else {
                setUpGClient()
            }
        } catch (e: Exception) {
            // A failure anywhere in the steps above hides the loader that onActivityResult may
            // have shown.
            TagsActivity.showLoader(false)
            e.printStackTrace()
        }
    }

    /**
     * 104 matches the request code used by the dialog's permission request. Only a grant restarts
     * the lookup; a denial does nothing further.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            if (requestCode == 104) {
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getMyLocation()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A custom two-button dialog. "Settings" opens this app's system details page through
     * startInstalledAppDetailsActivity, and "Not now" asks for fine location with request code
     * 104. A tap on outBox closes it. setCancelable(false) runs after show and stops the back key
     * from dismissing it.
     */
    private fun showLocationPermissionDialog() {
        try {
            val message = getString(R.string.perm_location)
            val dialog = Dialog(requireActivity(), R.style.custom_dialog)
            dialog.setContentView(R.layout.single_text_popup)
            val header = dialog.findViewById<TextView>(R.id.header)
            val footer = dialog.findViewById<TextView>(R.id.footer)
            val btn1 = dialog.findViewById<TextView>(R.id.btn1)
            val btn2 = dialog.findViewById<TextView>(R.id.btn2)
            val outBox = dialog.findViewById<LinearLayout>(R.id.outBox)
            val mainBox = dialog.findViewById<LinearLayout>(R.id.mainBox)
            mainBox.setOnClickListener(null)
            outBox.setOnClickListener { v -> dialog.dismiss() }
            footer.text = message
            btn1.text = "Settings"
            btn2.text = "Not now"
            btn2.setOnClickListener {
                try {
                    ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), 104)
                    dialog.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            btn1.setOnClickListener {
                startInstalledAppDetailsActivity(activity)
                dialog.dismiss()
            }
            dialog.show()
            dialog.setCancelable(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the permission dialog when fine location is not granted. When it is granted, the
     * lookup starts again from getMyLocation.
     */
    fun askloactionpermission() {
        try {
            if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != 0) {
                showLocationPermissionDialog()
            } else {
                getMyLocation()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resets all five bordered fields to gray and hides their error rows, whichever one was
     * flagged. The pay-period and job-type rows are left untouched.
     */
    private fun errorRemove(){
        try {
            jobTitleBox!!.setBackgroundResource(R.drawable.gray_edittext_border)
            errorJobTitle!!.visibility = View.GONE

            jobDescriptionBox!!.setBackgroundResource(R.drawable.gray_edittext_border)
            errorJobDescription!!.visibility = View.GONE

            locationBox!!.setBackgroundResource(R.drawable.gray_edittext_border)
            errorLocation!!.visibility = View.GONE

            salaryBox!!.setBackgroundResource(R.drawable.gray_edittext_border)
            errorSalary!!.visibility = View.GONE

            additionalQuestionBox!!.setBackgroundResource(R.drawable.gray_edittext_border)
            errorAdditionalQuestion!!.visibility = View.GONE
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun displayToast(msg: String){
        try {
            Toast.makeText(activity,msg, Toast.LENGTH_SHORT).show()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun showAlert(message: String, title: String, btnTitle: String) {
        try {
            val dialog = Dialog(requireActivity(), R.style.custom_dialog)
            dialog.setContentView(R.layout.single_button_popup)
            val header = dialog.findViewById<TextView>(R.id.header)
            val footer = dialog.findViewById<TextView>(R.id.footer)
            val btn1 = dialog.findViewById<TextView>(R.id.btn1)
            val outBox = dialog.findViewById<LinearLayout>(R.id.outBox)
            val mainBox = dialog.findViewById<LinearLayout>(R.id.mainBox)
            mainBox.setOnClickListener(null)
            outBox.setOnClickListener { v -> dialog.dismiss() }
            header.text = title
            footer.text = message
                btn1.text = btnTitle
                btn1.setOnClickListener { v -> dialog.dismiss() }
            dialog.show()
            dialog.setCancelable(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Kept in the companion so it can be called without a fragment instance, given only an
     * Activity.
     */
    companion object {
        /**
         * A null activity returns at once. The "package:" URI points at this app's own details
         * screen. NEW_TASK starts it outside the caller's task, and NO_HISTORY plus
         * EXCLUDE_FROM_RECENTS keep it off the back stack and out of the recents list.
         */
        fun startInstalledAppDetailsActivity(context: Activity?) {
            if (context == null) {
                return
            }
            try {
                val intent = Intent()
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                intent.data = Uri.parse("package:" + context.packageName)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


}
