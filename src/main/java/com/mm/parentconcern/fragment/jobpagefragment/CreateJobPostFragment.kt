/*
 * Collects a job post's title, description, location, salary, pay period, job type and an optional
 * extra question, checks the required ones, and hands a filled Job to JobPostFragment.
 * onCreateView binds every view and wires the listeners. Typing or picking a spinner value clears
 * all error styling through errorRemove. The create button runs isAllValid, which trims each input
 * into the *Str fields; setJobDetails then copies them into the shared job, and the ready popup
 * appears. Tapping location runs getMyLocation through the Google API client, a permission check
 * and a settings check before launching GetLocationActivity, whose result fills locationName in
 * onActivityResult.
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
import androidx.fragment.app.FragmentTransaction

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
 * Serves as its own GoogleApiClient connection callbacks and fused location listener. The
 * connection callbacks have empty bodies, so only onLocationChanged changes any state.
 */
class CreateJobPostFragment : TagsBaseFragment(), GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Root view inflated in onCreateView. Every findViewById below goes through it, so all view
     * fields stay null until that method has run, and listeners using !! on them would throw and
     * only log before then.
     */
    private var mView: View? = null
    private var backArrow: ImageView? = null
    /**
     * Each input follows one pattern: a box whose border is swapped between red and gray, an error
     * row shown when validation fails, and a top label shown while the field has text.
     */
    private var jobTitleBox: RelativeLayout? = null
    private var errorJobTitle: RelativeLayout? = null
    private var topJobTitle: RelativeLayout? = null
    private var jobDescriptionBox: RelativeLayout? = null
    private var errorJobDescription: RelativeLayout? = null
    private var topJobDescription: RelativeLayout? = null
    private var locationBox: RelativeLayout? = null
    private var errorLocation: RelativeLayout? = null
    private var topLocation: RelativeLayout? = null
    private var salaryBox: RelativeLayout? = null
    private var errorSalary: RelativeLayout? = null
    private var topSalary: RelativeLayout? = null
    private var perMonthBox: RelativeLayout? = null
    private var errorPerMonth: RelativeLayout? = null
    private var topPerMonth: RelativeLayout? = null
    private var fullTimeBox: RelativeLayout? = null
    private var errorFullTime: RelativeLayout? = null
    private var topFullTime: RelativeLayout? = null
    private var additionalBox: RelativeLayout? = null
    private var additionalQuestionBox: RelativeLayout? = null
    private var errorAdditionalQuestion: RelativeLayout? = null
    private var topAdditionalQuestion: RelativeLayout? = null
    private var jobTitle: EditText? = null
    private var jobDescription: EditText? = null
    private var locationName: TextView? = null
    private var perMonth: TextView? = null
    private var salary: EditText? = null
    private var additionalQuestion: EditText? = null
    private var errorJobTitleText: AppCompatTextView? = null
    private var topJobTitleText: AppCompatTextView? = null
    private var errorJobDescriptionText: AppCompatTextView? = null
    private var topJobDescriptionText: AppCompatTextView? = null
    private var errorLocationText: AppCompatTextView? = null
    private var topLocationText: AppCompatTextView? = null
    private var errorSalaryText: AppCompatTextView? = null
    private var topSalaryText: AppCompatTextView? = null
    private var errorPerMonthText: AppCompatTextView? = null
    private var topPerMonthText: AppCompatTextView? = null
    private var errorFullTimeText: AppCompatTextView? = null
    private var topFullTimeText: AppCompatTextView? = null
    private var errorAdditionalQuestionText: AppCompatTextView? = null
    private var topAdditionalQuestionText: AppCompatTextView? = null
    /**
     * Hidden once tapped, which reveals additionalBox holding the optional question field.
     */
    private var moreQuestionBtn: TextView? = null
    private var scrollView: ScrollView? = null
    private var salaryTimeSpn: Spinner? = null
    /**
     * Filled in showSalaryTimeList. The spinner maps a selected position straight to an index
     * here, so the order of the entries decides which string each position yields.
     */
    private var salaryTimeList: ArrayList<String>? = null
    /**
     * Current pay period. It is set to the first list entry when the spinner is built and replaced
     * on each selection; setJobDetails copies it into job.
     */
    private var salaryTimeStr: String? = null
    private var jobTypeList: ArrayList<String>? = null
    private var jobTypeStr: String? = null
    private var jobTypeSpn: Spinner? = null
    /**
     * One Job for the whole life of the fragment. Each successful create overwrites its fields
     * through setJobDetails, and the proceed button passes this same instance to JobPostFragment.
     */
    private val job = Job()
    private var createNowBtn: LinearLayout? = null
    /**
     * This field and the other *Str input fields are trimmed copies written by isAllValid. They
     * only reflect the screen after a validation pass, and setJobDetails reads them as they stand.
     */
    private var jobTitleStr: String? = null
    private var jobDescriptionStr: String? = null
    private var locationStr: String? = null
    private var salaryStr: String? = null
    private var additionalQuestionStr: String? = null
    /**
     * Set by the caller through setBusinessPageId before the fragment is shown. It is copied into
     * job unchanged, including null.
     */
    private var businessPageId: String? = null
    /**
     * Overlay shown after a valid create. Tapping the overlay hides it; proceedBtn inside it moves
     * on to the next screen.
     */
    private var jobPostReadyPopup: RelativeLayout? = null
    private var topArea: RelativeLayout? = null
    private var proceedBtn: TextView? = null
    private var currentUser: User? = null


    /**
     * Rebuilt every time the view is created. The previous timer is cancelled first, so two timers
     * never run side by side.
     */
    private var mCountDownTimer: CountDownTimer? = null

    //Location Map....
    private var googleApiClient: GoogleApiClient? = null

    /**
     * Coordinates from GetLocationActivity's result. Bundle.getDouble returns 0.0 when a key is
     * missing, so an absent value shows up as 0.0, not null.
     */
    private var placeLat: Double? = null
    private var placeLong: Double? = null
    /**
     * Address from the picker. It is written into locationName, so on the next validation it
     * becomes locationStr and then the job location.
     */
    private var placeName: String? = null
    /**
     * Written by getLastLocation and by each onLocationChanged update. The picker only opens once
     * this is non-null.
     */
    private var myLocation: Location? = null


    /**
     * A tap anywhere on the overlay dismisses it and keeps the user on this screen to edit
     * further.
     */
    private val jobPostReadyPopupListener: View.OnClickListener = View.OnClickListener {
        try {
            jobPostReadyPopup!!.visibility=View.GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Hides the popup and swaps in JobPostFragment with the job that setJobDetails filled. Passing
     * shouldAdd true keeps this screen on the back stack, so back returns here.
     */
    private val proceedBtnClickListener: View.OnClickListener = View.OnClickListener {
        try {
            jobPostReadyPopup!!.visibility=View.GONE
            val jobPostFragment =JobPostFragment()
            jobPostFragment.setJob(job)
            pushFragments(jobPostFragment, false, true, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * All five watchers share this shape. Any keystroke clears every field's error styling, then
     * the floating label is shown while the text is non-empty and hidden again when the field is
     * cleared.
     */
    private val jobTitleWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                errorRemove()
                if (s.isNotEmpty()) {
                    topJobTitle!!.visibility = View.VISIBLE
                } else {
                    topJobTitle!!.visibility = View.GONE
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        override fun afterTextChanged(s: Editable) {

        }
    }
    private val jobDescriptionWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                errorRemove()
                if (s.isNotEmpty()) {
                    topJobDescription!!.visibility = View.VISIBLE
                } else {
                    topJobDescription!!.visibility = View.GONE
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        override fun afterTextChanged(s: Editable) {

        }
    }
    /**
     * This one also fires when onActivityResult sets the picked address, so choosing a place
     * clears the location error and shows its label without any typing.
     */
    private val locationNameWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                errorRemove()
                if (s.isNotEmpty()) {
                    topLocation!!.visibility = View.VISIBLE
                } else {
                    topLocation!!.visibility = View.GONE
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        override fun afterTextChanged(s: Editable) {

        }
    }
    private val salaryWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                errorRemove()
                if (s.isNotEmpty()) {
                    topSalary!!.visibility = View.VISIBLE
                } else {
                    topSalary!!.visibility = View.GONE
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        override fun afterTextChanged(s: Editable) {

        }
    }
    private val additionalQuestionWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                errorRemove()
                if (s.isNotEmpty()) {
                    topAdditionalQuestion!!.visibility = View.VISIBLE
                } else {
                    topAdditionalQuestion!!.visibility = View.GONE
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        override fun afterTextChanged(s: Editable) {

        }
    }
    /**
     * Bound to both the location box and its text view, so a tap on either starts the chain of
     * permission, settings and picker.
     */
    private val locationClickListener = View.OnClickListener {
        try {
            errorRemove()
            getMyLocation()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    private val moreQuestionBtnListener = View.OnClickListener {
        try {
            moreQuestionBtn!!.visibility = View.GONE
            additionalBox!!.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * isAllValid must run before setJobDetails because it is what fills the trimmed strings. When
     * validation fails, the popup stays hidden and the red error styling shows instead.
     */
    private val createNowBtnListener = View.OnClickListener {
        try {
            if (isAllValid()) {
                hideSoftKeyBoard()
                setJobDetails()
                jobPostReadyPopup!!.visibility=View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Falls back to the static TagsActivity.tagsActivity when the fragment has no attached
     * activity.
     */
    private val backArrowClickListener = View.OnClickListener {
        try {
            hideSoftKeyBoard()
            if (activity != null) {
                requireActivity().onBackPressed()
            } else {
                TagsActivity.tagsActivity
                    .onBackPressed()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Must be called before the create button is used. The value is read only when setJobDetails
     * runs.
     */
    fun setBusinessPageId(businessPageId: String?) {
        this.businessPageId = businessPageId
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mView = inflater.inflate(R.layout.fragment_create_job_post, container, false)
        // Static calls on TagsActivity that hide its bar and tab while this screen is shown.
        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false,0)

        currentUser = GlobalDataService.getInstance().currentUser

        backArrow = mView?.findViewById<View>(R.id.backArrow) as ImageView?
        jobTitleBox = mView?.findViewById<View>(R.id.jobTitleBox) as RelativeLayout?
        errorJobTitle = mView?.findViewById<View>(R.id.errorJobTitle) as RelativeLayout?
        topJobTitle = mView?.findViewById<View>(R.id.topJobTitle) as RelativeLayout?
        jobDescriptionBox = mView?.findViewById<View>(R.id.jobDescriptionBox) as RelativeLayout?
        errorJobDescription = mView?.findViewById<View>(R.id.errorJobDescription) as RelativeLayout?
        topJobDescription = mView?.findViewById<View>(R.id.topJobDescription) as RelativeLayout?
        locationBox = mView?.findViewById<View>(R.id.locationBox) as RelativeLayout?
        errorLocation = mView?.findViewById<View>(R.id.errorLocation) as RelativeLayout?
        topLocation = mView?.findViewById<View>(R.id.topLocation) as RelativeLayout?
        salaryBox = mView?.findViewById<View>(R.id.salaryBox) as RelativeLayout?
        errorSalary = mView?.findViewById<View>(R.id.errorSalary) as RelativeLayout?
        topSalary = mView?.findViewById<View>(R.id.topSalary) as RelativeLayout?
        perMonthBox = mView?.findViewById<View>(R.id.perMonthBox) as RelativeLayout?
        errorPerMonth = mView?.findViewById<View>(R.id.errorPerMonth) as RelativeLayout?
        topPerMonth = mView?.findViewById<View>(R.id.topPerMonth) as RelativeLayout?
        fullTimeBox = mView?.findViewById<View>(R.id.fullTimeBox) as RelativeLayout?
        errorFullTime = mView?.findViewById<View>(R.id.errorFullTime) as RelativeLayout?
        topFullTime = mView?.findViewById<View>(R.id.topFullTime) as RelativeLayout?
        additionalBox = mView?.findViewById<View>(R.id.additionalBox) as RelativeLayout?
        additionalQuestionBox =
            mView?.findViewById<View>(R.id.additionalQuestionBox) as RelativeLayout?
        errorAdditionalQuestion =
            mView?.findViewById<View>(R.id.errorAdditionalQuestion) as RelativeLayout?
        topAdditionalQuestion =
            mView?.findViewById<View>(R.id.topAdditionalQuestion) as RelativeLayout?
        jobTitle = mView?.findViewById<View>(R.id.jobTitle) as EditText?
        jobDescription = mView?.findViewById<View>(R.id.jobDescription) as EditText?
        salary = mView?.findViewById<View>(R.id.salary) as EditText?
        additionalQuestion = mView?.findViewById<View>(R.id.additionalQuestion) as EditText?
        errorJobTitleText = mView?.findViewById<View>(R.id.errorJobTitleText) as AppCompatTextView?
        topJobTitleText = mView?.findViewById<View>(R.id.topJobTitleText) as AppCompatTextView?
        errorJobDescriptionText =
            mView?.findViewById<View>(R.id.errorJobDescriptionText) as AppCompatTextView?
        topJobDescriptionText =
            mView?.findViewById<View>(R.id.topJobDescriptionText) as AppCompatTextView?
        errorLocationText = mView?.findViewById<View>(R.id.errorLocationText) as AppCompatTextView?
        topLocationText = mView?.findViewById<View>(R.id.topLocationText) as AppCompatTextView?
        errorSalaryText = mView?.findViewById<View>(R.id.errorSalaryText) as AppCompatTextView?
        topSalaryText = mView?.findViewById<View>(R.id.topSalaryText) as AppCompatTextView?
        errorPerMonthText = mView?.findViewById<View>(R.id.errorPerMonthText) as AppCompatTextView?
        topPerMonthText = mView?.findViewById<View>(R.id.topPerMonthText) as AppCompatTextView?
        errorFullTimeText = mView?.findViewById<View>(R.id.errorFullTimeText) as AppCompatTextView?
        topFullTimeText = mView?.findViewById<View>(R.id.topFullTimeText) as AppCompatTextView?
        errorAdditionalQuestionText =
            mView?.findViewById<View>(R.id.errorAdditionalQuestionText) as AppCompatTextView?
        topAdditionalQuestionText =
            mView?.findViewById<View>(R.id.topAdditionalQuestionText) as AppCompatTextView?
        locationName = mView?.findViewById<View>(R.id.locationName) as TextView?
        perMonth = mView?.findViewById<View>(R.id.perMonth) as TextView?
        moreQuestionBtn = mView?.findViewById<View>(R.id.moreQuestionBtn) as TextView?
        salaryTimeSpn = mView?.findViewById<View>(R.id.salaryTimeSpn) as Spinner?
        jobTypeSpn = mView?.findViewById<View>(R.id.jobTypeSpn) as Spinner?
        createNowBtn = mView?.findViewById<View>(R.id.createNowBtn) as LinearLayout?
        scrollView = mView?.findViewById<View>(R.id.scrollView) as ScrollView?
        jobPostReadyPopup=mView?.findViewById<View>(R.id.jobPostReadyPopup) as RelativeLayout?
        topArea=mView?.findViewById<View>(R.id.topArea) as RelativeLayout?
        proceedBtn=mView?.findViewById<View>(R.id.proceedBtn) as TextView?

        backArrow?.setOnClickListener(backArrowClickListener)
        moreQuestionBtn?.setOnClickListener(moreQuestionBtnListener)
        createNowBtn?.setOnClickListener(createNowBtnListener)
        locationBox?.setOnClickListener(locationClickListener)
        locationName?.setOnClickListener(locationClickListener)

        jobPostReadyPopup?.setOnClickListener(jobPostReadyPopupListener)
        proceedBtn?.setOnClickListener(proceedBtnClickListener)

        // Watchers are attached only after findViewById, so each field is bound before its first
        // text change can fire.
        jobTitle?.addTextChangedListener(jobTitleWatcher)
        jobDescription?.addTextChangedListener(jobDescriptionWatcher)
        locationName?.addTextChangedListener(locationNameWatcher)
        salary?.addTextChangedListener(salaryWatcher)
        additionalQuestion?.addTextChangedListener(additionalQuestionWatcher)

        // Fresh lists on every view creation. Because showSalaryTimeList and showJobTypeList
        // append entries, reusing the old lists would duplicate them each time the view is
        // rebuilt.
        salaryTimeList = ArrayList()
        jobTypeList = ArrayList()
        // Starts the asynchronous connection early. getMyLocation only proceeds once the client
        // reports connected, so an early start makes the first location tap more likely to
        // succeed.
        setUpGClient()

        showSalaryTimeList()
        showJobTypeList()

        if (mCountDownTimer != null) {
            mCountDownTimer!!.cancel()
        }
        // Counts a tick every 10 seconds while running
        mCountDownTimer = object : CountDownTimer(1000000, 10000) {
            var count = 0

            override fun onTick(millisUntilFinished: Long) {
                try {
                    count++
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFinish() {}
        }.start()
        return mView
    }

    /**
     * Builds the pay-period spinner. It relies on salaryTimeList having been created in
     * onCreateView; otherwise the !! throws and the catch only logs it.
     */
    private fun showSalaryTimeList() {
        try {
            salaryTimeList!!.add("Per month")
            salaryTimeList!!.add("Per Year")

            val adapter = ArrayAdapter<String>(
                requireActivity(),
                R.layout.job_type_spinner_item,
                salaryTimeList!!
            )
            salaryTimeSpn!!.adapter = adapter
            // The default is set before the listener is attached, so salaryTimeStr holds a value
            // even if no selection callback ever arrives.
            salaryTimeStr = salaryTimeList!![0]
            salaryTimeSpn!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    try {
                        // The position indexes the list directly; for example, position 1 gives
                        // "Per Year". The selection also clears any shown field errors.
                        salaryTimeStr = salaryTimeList!![position]
                        errorRemove()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same pattern as the pay-period spinner, for job type; position 0, "Full Time", is the
     * default.
     */
    private fun showJobTypeList() {
        try {
            jobTypeList!!.add("Full Time")
            jobTypeList!!.add("Part Time")

            val adapter = ArrayAdapter<String>(
                requireActivity(),
                R.layout.job_type_spinner_item,
                jobTypeList!!
            )
            jobTypeSpn!!.adapter = adapter
            jobTypeStr = jobTypeList!![0]
            jobTypeSpn!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    try {
                        jobTypeStr = jobTypeList!![position]
                        errorRemove()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Copies the trimmed strings and the current spinner values into job. Call only after
     * isAllValid returns true; otherwise null or stale strings from an earlier pass are written.
     */
    private fun setJobDetails() {
        try {
            job.setBusinessPageId(businessPageId)
            job.setJobTitle(jobTitleStr)
            job.setJobDescription(jobDescriptionStr)
            job.setJobLocation(locationStr)
            job.setSalary(salaryStr)
            job.setPerMonthYear(salaryTimeStr)
            job.setFullPartTime(jobTypeStr)
            job.setAditional(additionalQuestionStr)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * post defers the work until pending layout has run, so the field's position is measured
     * before scrolling. The field then takes focus and the soft keyboard opens for it.
     */
    private fun focusOnView(currentEt: EditText?) {
        try {
            scrollView!!.post {
                try {
                    currentEt!!.requestFocus()
                    // The scroll target is the field's bottom edge measured in its parent's
                    // coordinates.
                    scrollView!!.smoothScrollTo(0, currentEt.bottom)
                    showSoftKeyBoard(currentEt)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Trims all five inputs, then requires only title, location and salary, in that order. The
     * when stops at the first empty one, so only one error shows per tap. The result is false on
     * any exception, because validFlag starts false.
     */
    private fun isAllValid(): Boolean {
        var validFlag = false
        try {
            // The loop strips every char whose code is at most that of a space, from both ends.
            // For "  ab ": i moves from 0 to 2, then j moves from 4 to 3, giving subSequence(2, 4)
            // = "ab". Empty text gives j = -1, so the loop is skipped and subSequence(0, 0) yields
            // "". All-blank "   " pushes i to 3, past j = 2, and also yields "".
            var fieldText = jobTitle!!.text.toString()
            var i = 0
            var j = fieldText.length - 1
            var trimPhase = 0
            // The flag "trimPhase" is 0 while advancing i past leading blanks and 1 while moving j
            // back past trailing blanks. The break ends the loop at the first non-blank from the
            // right.
            while (i <= j) {
                val end: Boolean =
                    if (trimPhase == 0) fieldText[i].toInt() <= ' '.toInt() else fieldText[j].toInt() <= ' '.toInt()
                if (trimPhase == 0) {
                    if (end) i++ else trimPhase = 1
                } else {
                    if (end) j-- else break
                }
            }
            // j + 1 is used because the end index of subSequence is exclusive.
            jobTitleStr = (fieldText.subSequence(i, j + 1).toString())


            // The description is trimmed the same way. The when below does not check it, so an
            // empty description passes.
            fieldText = jobDescription!!.text.toString()
            i = 0
            j = fieldText.length - 1
            trimPhase = 0
            while (i <= j) {
                val end: Boolean =
                    if (trimPhase == 0) fieldText[i].toInt() <= ' '.toInt() else fieldText[j].toInt() <= ' '.toInt()
                if (trimPhase == 0) {
                    if (end) i++ else trimPhase = 1
                } else {
                    if (end) j-- else break
                }
            }
            jobDescriptionStr = (fieldText.subSequence(i, j + 1).toString())

            // The location text comes from locationName, which holds the address the picker
            // returned.
            fieldText = locationName!!.text.toString()
            i = 0
            j = fieldText.length - 1
            trimPhase = 0
            while (i <= j) {
                val end: Boolean =
                    if (trimPhase == 0) fieldText[i].toInt() <= ' '.toInt() else fieldText[j].toInt() <= ' '.toInt()
                if (trimPhase == 0) {
                    if (end) i++ else trimPhase = 1
                } else {
                    if (end) j-- else break
                }
            }
            locationStr = (fieldText.subSequence(i, j + 1).toString())

            // The salary is kept as text. Only emptiness is checked, not whether it holds a
            // number.
            fieldText = salary!!.text.toString()
            i = 0
            j = fieldText.length - 1
            trimPhase = 0
            while (i <= j) {
                val end: Boolean =
                    if (trimPhase == 0) fieldText[i].toInt() <= ' '.toInt() else fieldText[j].toInt() <= ' '.toInt()
                if (trimPhase == 0) {
                    if (end) i++ else trimPhase = 1
                } else {
                    if (end) j-- else break
                }
            }
            salaryStr = (fieldText.subSequence(i, j + 1).toString())

            // The optional question is trimmed like the others and never required.
            fieldText = additionalQuestion!!.text.toString()
            i = 0
            j = fieldText.length - 1
            trimPhase = 0
            while (i <= j) {
                val end: Boolean =
                    if (trimPhase == 0) fieldText[i].toInt() <= ' '.toInt() else fieldText[j].toInt() <= ' '.toInt()
                if (trimPhase == 0) {
                    if (end) i++ else trimPhase = 1
                } else {
                    if (end) j-- else break
                }
            }
            additionalQuestionStr = (fieldText.subSequence(i, j + 1).toString())

            when {
                (jobTitleStr == null || jobTitleStr!!.isEmpty()) -> {
                    // Red border and error row on the title, then the view scrolls to the field
                    // and opens the keyboard.
                    showJobTitleError(true)
                    focusOnView(jobTitle)
                }
                (locationStr == null || locationStr!!.isEmpty()) -> {
                    // No focusOnView call here, because the location is chosen through the picker
                    // and not typed.
                    showLocationError(true)
                }
                (salaryStr == null || salaryStr!!.isEmpty()) -> {
                    showSalaryError(true)
                    focusOnView(salary)
                }
                else -> {
                    validFlag = true
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return validFlag
    }

    /**
     * Turns the location border red, shows its error row and sets the message text. The other
     * show*Error methods leave their text as the layout defines it.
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

    private fun showSalaryError(isError: Boolean) {
        try {
            salaryBox!!.setBackgroundResource(R.drawable.red_edittext_border)
            errorSalary!!.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Same red-border pattern for the additional question box. errorRemove reverts it on the next
     * edit.
     */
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
     * Hides the keyboard whenever the fragment stops being visible, including when JobPostFragment
     * replaces it.
     */
    override fun onStop() {
        super.onStop()
        hideSoftKeyBoard()
    }


    @Synchronized
    private fun setUpGClient() {
        try {
            googleApiClient =
                activity?.let {
                    GoogleApiClient.Builder(it)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .addApi(LocationServices.API).build()
                }
            // connect is asynchronous. onConnected does nothing, so no step follows automatically;
            // a later getMyLocation call is what finds the client connected.
            googleApiClient?.connect()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    override fun onConnectionSuspended(cause: Int) {

    }

    override fun onConnected(bundle: android.os.Bundle?) {

    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {

    }

    /**
     * Each update from the 3000 ms request registered in getMyLocation replaces the stored
     * location.
     */
    override fun onLocationChanged(location: Location) {
        this.myLocation = location
    }

    /**
     * Disconnects only a client that is connected; a null client or one still connecting is left
     * alone.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            if (googleApiClient != null) {
                if (googleApiClient!!.isConnected) {
                    googleApiClient!!.disconnect()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces whatever fills R.id.realtabcontent, passing tag through to the transaction. With
     * shouldAdd, the transaction goes on the back stack under "tagActivityStack". Otherwise the
     * whole back stack is popped first (a null name with POP_BACK_STACK_INCLUSIVE), so the new
     * fragment becomes the root.
     */
    fun pushFragments(fragment: Fragment?, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            var ft: FragmentTransaction? = null
            val mFragmentManager:FragmentManager=requireActivity().supportFragmentManager
            ft = mFragmentManager.beginTransaction()
            // A null fragment makes !! throw; the catch below only logs it, and nothing is
            // committed.
            ft.replace(R.id.realtabcontent, fragment!!, tag)
            if (shouldAdd) {
                ft!!.addToBackStack("tagActivityStack").commit()
            } else {
                mFragmentManager.popBackStack(null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft!!.commit()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles the location-settings resolution and the place picker result; other request codes do
     * nothing here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CHECK_SETTINGS ->
            {
                try {
                    when (resultCode) {
                        Activity.RESULT_OK ->                         //At this point user clicked on OK and GPS is enabled. now go and search for location
                        {
                            // With location turned on, shows the loader and restarts the lookup.
                            // The loader is hidden again once a location is found or the lookup
                            // fails.
                            TagsActivity.showLoader(true)
                            getMyLocation()
                        }
                        // Declining the settings prompt leaves this screen through a back press.
                        Activity.RESULT_CANCELED -> requireActivity().onBackPressed()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            PICK_LOCATION ->
                if (data != null) {
                    try {
                        val bundle = data.extras
                        if (bundle != null) {
                            val checkIn = bundle.getString("checkIn")
                            // getDouble returns 0.0 when the picker omits the key.
                            placeLat = bundle.getDouble("placeLat")
                            placeLong = bundle.getDouble("placeLon")
                            val address = bundle.getString("address")
                            if (address != null) {
                                placeName = address
                                // Setting the text fires locationNameWatcher, which clears errors
                                // and shows the location label.
                                locationName!!.text=placeName
                                // The field is made visible only for a non-empty address that is
                                // not "Location*" in any letter case.
                                if(placeName!!.isNotEmpty() && !placeName!!.equals("Location*",true)){
                                    locationName!!.visibility=View.VISIBLE
                                }
                                locationName!!.setTextColor(resources.getColor(R.color.charcoal_grey))

                            }else {
                                // With no address, the field is hidden and its text turns slate
                                // grey.
                                locationName!!.visibility=View.GONE
                                locationName!!.setTextColor(resources.getColor(R.color.slate_grey))
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
        }
    }


    /**
     * Walks a chain where each step may stop and wait. With no client it builds one, a client not
     * yet connected is told to connect, and missing permission goes to askloactionpermission. Only
     * with all three ready does it read the last location, register 3000 ms updates and check
     * device settings. Each stop needs another tap or callback to call this method again.
     */
    private fun getMyLocation() {
        try {
            if (googleApiClient != null) {
                if (googleApiClient!!.isConnected) {
                    if (ContextCompat.checkSelfPermission(
                            requireActivity(),
                            Manifest.permission.ACCESS_FINE_LOCATION
                        ) == PackageManager.PERMISSION_GRANTED
                    ) {
                        // Can be null when no fix is cached yet. The SUCCESS branch below depends
                        // on this value or on a later update.
                        myLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient!!)
                        val locationRequest = LocationRequest()
                        locationRequest.interval = 3000
                        locationRequest.fastestInterval = 3000
                        locationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY

                        // The settings check is built around the same LocationRequest that is
                        // registered below, so it tests the settings that request needs.
                        val builder = LocationSettingsRequest.Builder()
                            .addLocationRequest(locationRequest)
                        builder.setAlwaysShow(true)
                        // Registers this fragment as the listener, so onLocationChanged keeps
                        // myLocation current while the settings check runs.
                        LocationServices.FusedLocationApi.requestLocationUpdates(
                            googleApiClient!!,
                            locationRequest,
                            this
                        )
                        val result =
                            LocationServices.SettingsApi.checkLocationSettings(
                                googleApiClient!!,
                                builder.build()
                            )
                        result.setResultCallback(object : ResultCallback<LocationSettingsResult> {
                            override fun onResult(result1: LocationSettingsResult) {
                                val status = result1.status
                                when (status.statusCode) {
                                    LocationSettingsStatusCodes.SUCCESS -> {
                                        try {
                                            // Permission is checked again inside the asynchronous
                                            // callback because it can change between the request
                                            // and the result.
                                            if (ContextCompat.checkSelfPermission(
                                                    requireActivity(),
                                                    Manifest.permission.ACCESS_FINE_LOCATION
                                                ) == PackageManager.PERMISSION_GRANTED
                                            ) {
                                                // With a location ready, hides the loader and opens
                                                // GetLocationActivity with its latitude and
                                                // longitude. With none yet, it calls getMyLocation
                                                // again, which re-registers updates and re-runs the
                                                // settings check until a fix arrives.
                                                if (myLocation != null) {
                                                    locationName!!.text=""
                                                    TagsActivity.showLoader(false)


                                                    synchronized(this)
                                                    {
                                                    }
                                                    // placeName is whatever the picker last returned, so
                                                    // it is null on the first use.
                                                    locationName!!.text=placeName


                                                    try
                                                    {
                                                        val intent	=	Intent(
                                                            activity,
                                                            GetLocationActivity::class.java
                                                        );
                                                        val bunble    = Bundle();
                                                        bunble.putDouble("latitude", myLocation!!.latitude)
                                                        bunble.putDouble("longitude",myLocation!!.longitude )
                                                        intent.putExtras(bunble);
                                                        // The picker's result comes back in onActivityResult
                                                        // under PICK_LOCATION.
                                                        startActivityForResult(intent,
                                                            PICK_LOCATION
                                                        );
                                                    }
                                                    catch(e:Exception)
                                                    {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    getMyLocation()
                                                }
                                            }
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }
                                    }
                                    // Asks the system to show its location-settings prompt. The
                                    // outcome is handled under REQUEST_CHECK_SETTINGS in
                                    // onActivityResult.
                                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED ->
                                        try {
                                            activity?.let {
                                                status.startResolutionForResult(
                                                    it,
                                                    REQUEST_CHECK_SETTINGS
                                                )
                                            }
                                        } catch (e: Exception) {
                                            e.printStackTrace()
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
        } catch (e: java.lang.Exception) {
            // Any failure hides the loader that onActivityResult may have shown before calling
            // this method.
            TagsActivity.showLoader(false)
            e.printStackTrace()
        }
    }

    /**
     * Only the first grant result is checked, since a single permission is requested. A grant
     * retries getMyLocation; a denial does nothing.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        try {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
            when (requestCode) {
                MY_PERMISSIONS_REQUEST_LOCATION -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getMyLocation()
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a custom dialog. Its footer carries the perm_location string, btn1 opens this app's
     * page in system settings and btn2 requests the permission directly; both buttons dismiss it.
     */
    private fun showLocationPermissionDialog() {
        try {
            val location=getString(R.string.perm_location)
            val permissionDialog = Dialog(requireActivity(), R.style.custom_dialog)
            permissionDialog.setContentView(R.layout.single_text_popup)
            val header = permissionDialog
                .findViewById<View>(R.id.header) as TextView
            val footer = permissionDialog
                .findViewById<View>(R.id.footer)
                    as TextView
            val settings = permissionDialog.findViewById<View>(R.id.btn1) as TextView
            val notNow = permissionDialog.findViewById<View>(R.id.btn2) as TextView
            val outBox = permissionDialog
                .findViewById<View>(R.id.outBox) as LinearLayout
            val mainBox = permissionDialog
                .findViewById<View>(R.id.mainBox) as LinearLayout
            // Setting a listener, even a null one, makes mainBox clickable. Taps inside the card
            // are therefore consumed there and do not reach outBox, whose click dismisses the
            // dialog.
            mainBox.setOnClickListener(null)
            outBox.setOnClickListener { permissionDialog.dismiss() }
            footer.text = location
            settings.text = "Settings"
            notNow.text = "Not now"
            notNow.setOnClickListener {
                try {
                    ActivityCompat.requestPermissions(requireActivity(),
                        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                        MY_PERMISSIONS_REQUEST_LOCATION
                    )
                    permissionDialog.dismiss()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
            settings.setOnClickListener {
                startInstalledAppDetailsActivity(activity)
                permissionDialog.dismiss()
            }
            permissionDialog.show()
            // Not cancelable with back; only a tap on outBox or on either button closes it.
            permissionDialog.setCancelable(false)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Entry point from getMyLocation when permission is missing. If the permission is already
     * granted, it goes straight back to getMyLocation.
     */
    fun askloactionpermission() {
        try {
            if (ContextCompat.checkSelfPermission(
                    requireActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION
                ) != PackageManager.PERMISSION_GRANTED
            ) {

                showLocationPermissionDialog()
            } else {
                getMyLocation()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resets all five bordered boxes to the gray border and hides their error rows. It is called
     * from every watcher and spinner selection, so any edit clears every error, not only the error
     * on the edited field.
     */
    private fun errorRemove() {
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

    private fun displayToast(msg: String) {
        // try is used as an expression; both branches yield Unit, which is what the function
        // returns.
        return try {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * One-button dialog showing the given title, message and button label. The button or a tap
     * outside the card dismisses it; back does not.
     */
    private fun showAlert(message: String, title: String, btnTitle: String) {
        try {
            val alertDialog = Dialog(requireActivity(), R.style.custom_dialog)
            alertDialog.setContentView(R.layout.single_button_popup)
            val header = alertDialog
                .findViewById<View>(R.id.header) as TextView
            val footer = alertDialog
                .findViewById<View>(R.id.footer)
                    as TextView
            val ok = alertDialog.findViewById<View>(R.id.btn1) as TextView
            val mainBox = alertDialog
                .findViewById<View>(R.id.mainBox) as LinearLayout
            val outBox = alertDialog
                .findViewById<View>(R.id.outBox) as LinearLayout
            mainBox.setOnClickListener(null)
            outBox.setOnClickListener { alertDialog.dismiss() }
            header.text = title
            footer.text = message
            ok.text = btnTitle
            ok.setOnClickListener { alertDialog.dismiss() }
            alertDialog.show()
            alertDialog.setCancelable(false)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * The request codes only need to differ from each other, so onActivityResult and
         * onRequestPermissionsResult can tell their callbacks apart.
         */
        private const val PICK_LOCATION = 9005
        private const val MY_PERMISSIONS_REQUEST_LOCATION = 104
        private const val REQUEST_CHECK_SETTINGS = 9003

        /**
         * Opens this app's page in system settings through a "package:<packageName>" URI. A null
         * activity makes it return at once.
         */
        fun startInstalledAppDetailsActivity(context: Activity?) {
            if (context == null) {
                return
            }
            try {
                val i = Intent()
                i.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                i.addCategory(Intent.CATEGORY_DEFAULT)
                i.data = Uri.parse("package:" + context.packageName)
                // The settings screen opens in its own task, is not kept in history and stays out
                // of the recents list.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                context.startActivity(i)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

}
