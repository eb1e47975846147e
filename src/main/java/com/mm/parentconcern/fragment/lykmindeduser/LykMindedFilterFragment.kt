/*
 * Runs a filter screen for finding like-minded users, where the user picks a status from a spinner
 * (typing free text when it is "Other"), an age range, a proximity value, a gender and interest
 * categories loaded from the server. onCreateView binds the views, attaches listeners, seeds
 * defaults from the widgets, builds the spinner and then starts the interest fetch, whose callback
 * fills the shared interestLists shown by filterAdapter. The widget listeners write their values
 * into fields such as status, gender, minAgeInt, maxAgeInt and checkedInterestList. The apply
 * button validates, builds a request from those fields, and on a successful response passes the
 * parsed users to LykMindedFilterListFragment through pushFragments.
 */
package com.mm.parentconcern.fragment.lykmindeduser

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.crystal.crystalrangeseekbar.interfaces.OnRangeSeekbarChangeListener
import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener
import com.crystal.crystalrangeseekbar.widgets.CrystalRangeSeekbar
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.lykmindeduseradapter.CustomSpinnerAdapter
import com.mm.parentconcern.adapter.lykmindeduseradapter.LykMindedFilterInterestAdapter
import com.mm.parentconcern.adapter.lykmindeduseradapter.LykMindedFilterSuggestionAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.InterestList
import com.mm.parentconcern.model.LykMindedUser
import com.mm.parentconcern.model.RowItem
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService

import org.json.JSONArray
import org.json.JSONObject

/**
 * View references and working state are nullable fields that onCreateView fills; the listener
 * properties below are created when the fragment is constructed, so they exist before onCreateView
 * attaches them. Most of them reach views through !!, and each of those uses is wrapped in a try
 * that only prints the stack trace.
 */
class LykMindedFilterFragment : TagsBaseFragment() {

    /**
     * Stays null until onCreateView binds it, like every view field here; a listener that fired
     * earlier would throw on !! and only log the error.
     */
    private var tabAllBtn: LinearLayout? = null
    private var tabMapBtn: LinearLayout? = null
    private var backArrow: ImageView? = null
    private var applyFilerBtn: LinearLayout? = null
    private var searchBtn: ImageView? = null
    private var suggestion: EditText? = null
    private var myInterestEditBtn: TextView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var filterAdapter: LykMindedFilterInterestAdapter? = null
    private var topSuggestion: RelativeLayout? = null
    private var mView: View? = null
    private var mainView: RelativeLayout? = null
    private var ageLimit: TextView? = null
    private var minAge: TextView? = null
    private var maxAge: TextView? = null
    private var proximityLimit: TextView? = null
    private var minProximity: TextView? = null
    private var maxProximity: TextView? = null
    private var resetBtn: TextView? = null
    private var myInterestRating: RatingBar? = null
    private var ageRating: RatingBar? = null
    private var proximityRating: RatingBar? = null
    private var genderRating: RatingBar? = null
    private var ageRangeSeekBar: CrystalRangeSeekbar? = null
    private var proximitySeekBar: CrystalSeekbar? = null
    private var genderGroup: RadioGroup? = null
    private var maleBtn: RadioButton? = null
    private var femaleBtn: RadioButton? = null
    private var otherBtn: RadioButton? = null
    private var myInterestRv: RecyclerView? = null
    private var spinner: Spinner? = null
    /**
     * Holds the trimmed label of the checked gender button. The value sent is whatever text that
     * button shows, not an id. It starts as the male button's label and changes only in
     * genderGroupChangeListener.
     */
    private var gender: String? = null
    /**
     * Spinner labels paired by index with images; setCustomSpinner reads images[i] for each index
     * of titles, so both arrays must keep the same length and order, or it throws when the spinner
     * is built.
     */
    private val titles = arrayOf(
        "Friendship",
        "Dating",
        "Profession",
        "Relationship",
        "Other"
    )

    /**
     * Compared case-insensitively with the selected spinner title, both to show the free-text
     * suggestion box and in isAllValid; it must match the "Other" entry in titles for either to
     * take effect.
     */
    private val otherInTitleTextStr = "Other"

    private val images = arrayOf(
        R.drawable.ic_friendship_new,
        R.drawable.ic_dating_new,
        R.drawable.ic_profession_new,
        R.drawable.ic_relationship_new,
        R.drawable.ic_other_new
    )
    /**
     * Built in setCustomSpinner from titles and images, so a spinner position indexes straight
     * into this list.
     */
    private var rowItems: MutableList<RowItem>? = null
    /**
     * Sent as "status". It becomes the first title in setCustomSpinner and follows spinner
     * selections. When the selection is "Other", isAllValid replaces it with the trimmed
     * suggestion text, for example "  hiking " becomes "hiking".
     */
    private var status: String? = null
    /**
     * Set to this fragment itself and handed to both adapters as their fragment reference.
     */
    private var mContext: LykMindedFilterFragment? = null
    /**
     * Seeded in onCreateView from the age bar's current thumbs and updated by
     * ageRangeChangeListener, so a request made without dragging still sends the bar's starting
     * range; both are sent as strings.
     */
    private var minAgeInt: Int = 0
    private var maxAgeInt: Int = 0
    /**
     * Written by proximityChangeListener whenever the proximity bar moves.
     */
    private var proximityInt: Int = 0
    /**
     * This one list instance is given to filterAdapter, and fetchInterestListener appends to it in
     * place, so the adapter sees the new items once it is notified.
     */
    private var interestLists: ArrayList<InterestList>? = null
    /**
     * checkedInterest toggles entries here; the apply button serializes it as the "interest" JSON
     * array.
     */
    private var checkedInterestList: ArrayList<String>? = null
    /**
     * Read once in onCreateView from GlobalDataService; the apply button reads its city.
     */
    private var currentUser: User? = null
    private val filterList = ArrayList<LykMindedUser>()
    /**
     * Last "filterDetails" object parsed from a filter response. It is kept between requests, so a
     * response without that key passes the previous value on to the list screen.
     */
    private var filterDetails: LykMindedUser? = null
    /**
     * Starts at 0 and this class never changes it, so every apply sends offset 0 and, through the
     * check in fetchFilterListener, clears filterList first.
     */
    private var offset = 0
    private var scrollView: ScrollView? = null
    private var suggestionView: RelativeLayout? = null
    private var suggestionRv: RecyclerView? = null
    private var suggestionAdapter: LykMindedFilterSuggestionAdapter? = null
    private var suggestionLayoutManager: LinearLayoutManager? = null
    private var suggestionMainBox: RelativeLayout? = null
    private var suggestionBox: RelativeLayout? = null
    private var errorSuggestion: RelativeLayout? = null
    private var errorSuggestionText: AppCompatTextView? = null
    private var topSuggestionText: TextView? = null
    private var suggestionPopupView: PopupWindow? = null

    /**
     * Order matters: views are bound before listeners are attached, defaults are read from widgets
     * that now exist, the adapter is set on the recycler before the fetch starts, and the fetch
     * goes last so its callback always finds filterAdapter and interestLists ready.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        mView = inflater.inflate(
            R.layout.fragment_lyk_minded_filter,
            container,
            false
        )

        mContext = this

        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false, 0)

        tabAllBtn = mView?.findViewById(R.id.tabAllBtn)
        tabMapBtn = mView?.findViewById(R.id.tabMapBtn)
        backArrow = mView?.findViewById(R.id.backArrow)
        applyFilerBtn = mView?.findViewById(R.id.applyFilerBtn)
        searchBtn = mView?.findViewById(R.id.searchBtn)
        suggestion = mView?.findViewById(R.id.suggestion)
        myInterestEditBtn = mView?.findViewById(R.id.myInterestEditBtn)
        ageLimit = mView?.findViewById(R.id.ageLimit)
        minAge = mView?.findViewById(R.id.minAge)
        maxAge = mView?.findViewById(R.id.maxAge)
        proximityLimit = mView?.findViewById(R.id.proximityLimit)
        minProximity = mView?.findViewById(R.id.minProximity)
        maxProximity = mView?.findViewById(R.id.maxProximity)
        resetBtn = mView?.findViewById(R.id.resetBtn)
        myInterestRating = mView?.findViewById(R.id.myInterestRating)
        ageRating = mView?.findViewById(R.id.ageRating)
        proximityRating = mView?.findViewById(R.id.proximityRating)
        genderRating = mView?.findViewById(R.id.genderRating)
        ageRangeSeekBar = mView?.findViewById(R.id.ageRangeSeekBar)
        proximitySeekBar = mView?.findViewById(R.id.proximitySeekBar)
        genderGroup = mView?.findViewById(R.id.genderGroup)
        maleBtn = mView?.findViewById(R.id.maleBtn)
        femaleBtn = mView?.findViewById(R.id.femaleBtn)
        otherBtn = mView?.findViewById(R.id.otherBtn)
        myInterestRv = mView?.findViewById(R.id.myInterestRv)
        mainView = mView?.findViewById(R.id.mainView)
        spinner = mView?.findViewById(R.id.spinner)
        topSuggestion = mView?.findViewById(R.id.topSuggestion)
        topSuggestionText = mView?.findViewById(R.id.topSuggestionText)

        scrollView = mView?.findViewById(R.id.scrollView)
        suggestionView = mView?.findViewById(R.id.suggestionView)
        suggestionRv = mView?.findViewById(R.id.suggestionRv)
        suggestionMainBox = mView?.findViewById(R.id.suggestionMainBox)
        errorSuggestion = mView?.findViewById(R.id.errorSuggestion)
        suggestionBox = mView?.findViewById(R.id.suggestionBox)
        errorSuggestionText = mView?.findViewById(R.id.errorSuggestionText)

        tabAllBtn?.setOnClickListener(tabAllBtnListener)
        tabMapBtn?.setOnClickListener(tabMapBtnListener)
        applyFilerBtn?.setOnClickListener(applyFilerBtnListener)
        backArrow?.setOnClickListener(backArrowListener)
        searchBtn?.setOnClickListener(searchBtnListener)
        myInterestEditBtn?.setOnClickListener(myInterestEditBtnListener)
        resetBtn?.setOnClickListener(resetBtnListener)
        suggestion?.addTextChangedListener(suggestionTextChangeListener)
        suggestion?.onFocusChangeListener = suggestionFocusChangeListener
        ageRangeSeekBar?.setOnRangeSeekbarChangeListener(ageRangeChangeListener)
        proximitySeekBar?.setOnSeekbarChangeListener(proximityChangeListener)
        genderGroup?.setOnCheckedChangeListener(genderGroupChangeListener)

        currentUser = GlobalDataService.getInstance().currentUser
        // The casts require the seek bar to report Int values; any other Number type throws here
        // before the rest of the setup runs.
        minAgeInt = ageRangeSeekBar?.selectedMinValue as Int
        maxAgeInt = ageRangeSeekBar?.selectedMaxValue as Int
        // Default gender is the male button's label, kept until the radio group reports a change.
        gender = maleBtn?.text.toString().trim()
        interestLists = ArrayList()
        checkedInterestList = ArrayList()
        // Interest categories scroll horizontally in one row.
        val linearLayoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        layoutManager = linearLayoutManager
        // The adapter gets the same interestLists instance created just above, so items the fetch
        // adds later appear after notifyDataSetChanged.
        filterAdapter = LykMindedFilterInterestAdapter(mContext!!, interestLists!!)
        myInterestRv?.layoutManager = layoutManager
        myInterestRv?.adapter = filterAdapter

        setCustomSpinner()
        fetchUserInterest()
        return mView
    }

    /**
     * Toggles an interest by exact, case-sensitive equality: the first call with "Art" adds it and
     * a second call removes it. As long as entries come only through here, each interest appears
     * at most once. It is public so code outside the class can report taps.
     */
    fun checkedInterest(interest: String) {
        try {
            // indexOf returns -1 when absent, which chooses the add branch.
            val index = checkedInterestList!!.indexOf(interest)
            if (index > -1) {
                checkedInterestList!!.removeAt(index)
            } else {
                checkedInterestList!!.add(interest)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the current user id from GlobalDataService to the interest endpoint; the result
     * arrives in fetchInterestListener, which drives the loader and fills the list. A failure
     * while building the request is only logged, leaving the list empty.
     */
    private fun fetchUserInterest() {
        try {
            val phpApiRequest = PhpApiRequest()
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            phpApiRequest.request(
                activity,
                params,
                fetchInterestListener,
                "LYKUser/fetchUserInterest",
                "fthsrntrs"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Renders the seek bar thumb layout with the given text into a bitmap
    fun createBitmapFromLayoutWithText(txtStr: String?): Bitmap {
        // Needs an attached activity; activity!! throws when detached, and the calling seek-bar
        // listener catches and logs that, leaving the old thumb image.
        val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = RelativeLayout(activity)
        inflater.inflate(R.layout.custom_crystal_thumb, view, true)
        (view.findViewById<View>(R.id.text) as TextView).text = txtStr
        view.layoutParams = WindowManager.LayoutParams(
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT
        )
        // UNSPECIFIED in both directions lets the thumb layout take its natural size for the given
        // text, so a two-digit label yields a wider bitmap than a one-digit one.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // A view must be laid out before drawing; laying it out at its measured size makes its
        // bounds match the bitmap created next.
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // A new ARGB_8888 bitmap is made on every call, exactly as large as the measured view, and
        // the view draws itself onto it through a Canvas.
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * The loader is shown when the fetch starts and hidden on both completion and failure, so each
     * request path turns it off.
     */
    private val fetchInterestListener: FetchObjectListener = object : FetchObjectListener {
        override fun onCompleteNetworkInteraction(networkResponse: Map<String?, Any?>?) {}

        override fun onFetchStart() {
            try {
                TagsActivity.showLoader(true)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                val gsonBuilder = GsonBuilder()
                    .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                val gson = gsonBuilder.create()
                // Without an "interests" key nothing is added and the adapter is not refreshed.
                if (data.has("interests")) {
                    val users = data.getJSONArray("interests")
                    if (users.length() > 0) {
                        // Each element's "type" must exactly and case-sensitively equal one of the
                        // 22 names in the when below; any other value is skipped. A type repeated
                        // in the response yields two entries.
                        for (r in 0 until users.length()) {
                            val `object` = users.getJSONObject(r)
                            var type: String? = null
                            // getString throws when an element has no "type". The outer catch then
                            // drops the remaining elements and skips the adapter refresh below, so
                            // items added so far are not shown.
                            if (`object` != null) type = `object`.getString("type")
                            // A fresh item per element, added to interestLists only inside a
                            // matching branch, each branch pairing the name with its own drawable.
                            val interestList = InterestList()
                            if (type != null) {
                                when (type) {
                                    "Zodiac Signs" -> {
                                        interestList.type = "Zodiac Signs"
                                        interestList.image = R.drawable.ic_zodiac
                                        interestLists!!.add(interestList)
                                    }
                                    "Charity" -> {
                                        interestList.type = "Charity"
                                        interestList.image = R.drawable.ic_charity
                                        interestLists!!.add(interestList)
                                    }
                                    "Sports" -> {
                                        interestList.type = "Sports"
                                        interestList.image = R.drawable.ic_sports_copy
                                        interestLists!!.add(interestList)
                                    }
                                    "Status" -> {
                                        interestList.type = "Status"
                                        interestList.image = R.drawable.ic_status
                                        interestLists!!.add(interestList)
                                    }
                                    "Language" -> {
                                        interestList.type = "Language"
                                        interestList.image = R.drawable.ic_language
                                        interestLists!!.add(interestList)
                                    }
                                    "Military" -> {
                                        interestList.type = "Military"
                                        interestList.image = R.drawable.ic_millitary
                                        interestLists!!.add(interestList)
                                    }
                                    "Neighborhood & Community" -> {
                                        interestList.type = "Neighborhood & Community"
                                        interestList.image = R.drawable.ic_community
                                        interestLists!!.add(interestList)
                                    }
                                    "Fraternities and Sororities" -> {
                                        interestList.type = "Fraternities and Sororities"
                                        interestList.image = R.drawable.ic_fraternity
                                        interestLists!!.add(interestList)
                                    }
                                    "Business" -> {
                                        interestList.type = "Business"
                                        interestList.image = R.drawable.ic_business_copy
                                        interestLists!!.add(interestList)
                                    }
                                    "Occupation" -> {
                                        interestList.type = "Occupation"
                                        interestList.image = R.drawable.ic_occupation
                                        interestLists!!.add(interestList)
                                    }
                                    "Habits, hobbies and interests" -> {
                                        interestList.type = "Habits, hobbies and interests"
                                        interestList.image = R.drawable.ic_habits
                                        interestLists!!.add(interestList)
                                    }
                                    "Art" -> {
                                        interestList.type = "Art"
                                        interestList.image = R.drawable.ic_art_copy
                                        interestLists!!.add(interestList)
                                    }
                                    "Pets" -> {
                                        interestList.type = "Pets"
                                        interestList.image = R.drawable.ic_pets_dog
                                        interestLists!!.add(interestList)
                                    }
                                    "Outdoors and exercise" -> {
                                        interestList.type = "Outdoors and exercise"
                                        interestList.image = R.drawable.ic_exercise
                                        interestLists!!.add(interestList)
                                    }
                                    "Politics" -> {
                                        interestList.type = "Politics"
                                        interestList.image = R.drawable.ic_politics
                                        interestLists!!.add(interestList)
                                    }
                                    "Music Genres" -> {
                                        interestList.type = "Music Genres"
                                        interestList.image = R.drawable.ic_music
                                        interestLists!!.add(interestList)
                                    }
                                    "Parenting and family" -> {
                                        interestList.type = "Parenting and family"
                                        interestList.image = R.drawable.ic_parenting_family
                                        interestLists!!.add(interestList)
                                    }
                                    "Extreme sports" -> {
                                        interestList.type = "Extreme sports"
                                        interestList.image = R.drawable.ic_extreme_sports
                                        interestLists!!.add(interestList)
                                    }
                                    "Education" -> {
                                        interestList.type = "Education"
                                        interestList.image = R.drawable.ic_education_interest
                                        interestLists!!.add(interestList)
                                    }
                                    "Instruments" -> {
                                        interestList.type = "Instruments"
                                        interestList.image = R.drawable.ic_instrument
                                        interestLists!!.add(interestList)
                                    }
                                    "Events" -> {
                                        interestList.type = "Events"
                                        interestList.image = R.drawable.ic_events
                                        interestLists!!.add(interestList)
                                    }
                                    "Lifestyle Choices" -> {
                                        interestList.type = "Lifestyle Choices"
                                        interestList.image = R.drawable.ic_lifestyle
                                        interestLists!!.add(interestList)
                                    }
                                }
                            }
                        }
                    }
                    // The adapter receives the same list again; the change notification goes
                    // through runOnUiThread, which runs it immediately on the main thread or posts
                    // it there from another thread.
                    filterAdapter!!.setInterestLists(interestLists!!)
                    activity!!.runOnUiThread {
                        try {
                            filterAdapter!!.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // On failure the loader is hidden and the interest row stays as it was.
        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Replaces the content area with the all-users screen and adds it to the back stack, so back
     * returns here.
     */
    private val tabAllBtnListener: View.OnClickListener = View.OnClickListener {
        try {
            pushFragments(LykMindedAllFragment(), false, true, null)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private val tabMapBtnListener: View.OnClickListener = View.OnClickListener {
        try {
            pushFragments(LykMindedMapFragment(), false, true, null)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps the age fields in sync with the bar and redraws both thumbs with their numbers. For
     * example, dragging to 18 and 40 sets the label to "From 18 to 40", builds four new bitmaps
     * (normal and highlight for each thumb) and stores 18 and 40 for the next request.
     */
    private val ageRangeChangeListener =
        OnRangeSeekbarChangeListener { minValue, maxValue ->
            try {
                minAgeInt = minValue as Int
                maxAgeInt = maxValue as Int
                val minStr = minValue.toString()
                val maxStr = maxValue.toString()
                ageLimit!!.text = "From $minStr to $maxStr"
                ageRangeSeekBar!!.setLeftThumbBitmap(createBitmapFromLayoutWithText(minStr))
                ageRangeSeekBar!!.setLeftThumbHighlightBitmap(createBitmapFromLayoutWithText(minStr))
                ageRangeSeekBar!!.setRightThumbBitmap(createBitmapFromLayoutWithText(maxStr))
                ageRangeSeekBar!!.setRightThumbHighlightBitmap(createBitmapFromLayoutWithText(maxStr))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    /**
     * The single-thumb bar uses the left-thumb setters; each change stores the value and builds
     * two new bitmaps carrying it.
     */
    private val proximityChangeListener =
        OnSeekbarChangeListener { value ->
            try {
                proximityInt = value as Int
                val valueStr = value.toString()
                proximitySeekBar!!.setLeftThumbBitmap(createBitmapFromLayoutWithText(valueStr))
                proximitySeekBar!!.setLeftThumbHighlightBitmap(createBitmapFromLayoutWithText(valueStr))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    /**
     * Nothing is sent unless isAllValid passes. Checked interests go through Gson into a
     * JSONArray, so ["Art","Pets"] is sent as a nested array, not a string. The ages are sent as
     * strings such as "18". The response goes to fetchFilterListener. A null currentUser throws at
     * the city check, which is caught, so no request is sent.
     */
    private val applyFilerBtnListener: View.OnClickListener = View.OnClickListener {
        try {
            if (isAllValid()) {
                hideSoftKeyBoard()
                val gsonInterest: String = Gson().toJson(checkedInterestList)
                val itemsInterest = JSONArray(gsonInterest)
                val params = JSONObject()
                params.put("userId", GlobalDataService.getInstance().encUserId)
                params.put("status", status)
                params.put("interest", itemsInterest)
                params.put("minAge", minAgeInt.toString())
                params.put("maxAge", maxAgeInt.toString())
                // City is added only when it is non-empty and not equal, ignoring case, to the
                // literal compared here; otherwise the key is left out of the request.
                if (!currentUser!!.city.equals("\ufffdR", ignoreCase = true) && currentUser!!.city.length != 0) {
                    params.put("city", currentUser!!.city)
                }
                params.put("gender", gender)
                params.put("deviceId", GlobalDataService.getInstance().deviceId)
                params.put("deviceType", "android")
                params.put("offset", offset)
                val phpApiRequest = PhpApiRequest()
                phpApiRequest.request(activity, params, fetchFilterListener, "LYKMinded/getLikeMindedUser", "gtieiedUe")
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The loader is shown when the request starts and hidden on completion and failure. Only a
     * successful response that carries "details" opens the result list.
     */
    private val fetchFilterListener: FetchObjectListener = object : FetchObjectListener {
        override fun onCompleteNetworkInteraction(networkResponse: Map<String?, Any?>?) {}

        override fun onFetchStart() {
            try {
                TagsActivity.showLoader(true)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                var response = false
                // A missing "success" key counts as false; in that case, as with false, the screen
                // stays put and only the loader is hidden.
                if (data.has("success")) response = data.getBoolean("success")
                if (response) {
                    val gsonBuilder = GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                    val gson = gsonBuilder.create()
                    if (data.has("details")) {
                        val filterDetails = data.getJSONArray("details")
                        // A first page (offset 0) starts a new search: an earlier one's people go.
                        if (offset == 0) filterList.clear()
                        for (i in 0 until filterDetails.length()) {
                            // IDENTITY naming means the JSON keys must equal LykMindedUser's field
                            // names exactly; an element that fails to parse throws into the outer
                            // catch, so the list screen is not opened.
                            val filterParser = gson.fromJson(
                                filterDetails.getJSONObject(i).toString(),
                                LykMindedUser::class.java
                            )
                            // Parsed users are appended to filterList, which is created once per
                            // fragment, emptied for each new search and passed as the same list to
                            // the result screen.
                            filterList.add(filterParser)
                        }
                        if (data.has("filterDetails")) {
                            val filterUser = data.getJSONObject("filterDetails")
                            this@LykMindedFilterFragment.filterDetails = gson.fromJson(
                                filterUser.toString(),
                                LykMindedUser::class.java
                            )
                        }
                        // The list and details are handed over before the push, so the new
                        // fragment has them before its view is created.
                        val lykMindedFilterList: Fragment = LykMindedFilterListFragment()
                        (lykMindedFilterList as LykMindedFilterListFragment).setFilterList(
                            filterList,
                            this@LykMindedFilterFragment.filterDetails
                        )
                        // Added to the back stack, so back from the results returns to this filter
                        // screen with its current selections.
                        pushFragments(lykMindedFilterList, false, true, null)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Hands the click to the activity's back handling; no field of this fragment is cleared here.
     */
    var resetBtnListener: View.OnClickListener = View.OnClickListener {
        try {
            activity!!.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the group's checked id instead of the callback's id argument; any id other than the
     * three buttons leaves gender unchanged. For example, checking the female button stores that
     * button's trimmed label.
     */
    private val genderGroupChangeListener = RadioGroup.OnCheckedChangeListener { group, _ ->
        if (group != null) {
            when (group.checkedRadioButtonId) {
                R.id.maleBtn -> {
                    gender = maleBtn!!.text.toString().trim()
                }
                R.id.femaleBtn -> {
                    gender = femaleBtn!!.text.toString().trim()
                }
                R.id.otherBtn -> {
                    gender = otherBtn!!.text.toString().trim()
                }
            }
        }
    }

    /**
     * The keyboard is hidden before going back, so it does not stay open over the previous screen.
     */
    private val backArrowListener: View.OnClickListener = View.OnClickListener {
        try {
            hideSoftKeyBoard()
            TagsActivity.tagsActivity.onBackPressed()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private val searchBtnListener: View.OnClickListener = View.OnClickListener { }

    /**
     * Opens the interest editor on the back stack; returning recreates this fragment's view, and
     * onCreateView then starts a new interest fetch.
     */
    private val myInterestEditBtnListener: View.OnClickListener = View.OnClickListener {
        try {
            pushFragments(MyInterestEditFragment(), false, true, null)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Builds one RowItem per title with its image, sets the spinner adapter and seeds status with
     * the first title, so a request sent without any selection carries "Friendship".
     */
    private fun setCustomSpinner() {

        rowItems = ArrayList()
        for (i in titles.indices) {
            val item = RowItem(titles[i], images[i])
            rowItems?.add(item)
        }
        val adapter = CustomSpinnerAdapter(
            activity!!,
            R.layout.custom_spinner_cell,
            R.id.title,
            rowItems!!
        )
        spinner!!.adapter = adapter
        // Guards the default so an empty titles array leaves status null instead of throwing.
        if (rowItems != null && rowItems!!.size > 0) {
            status = rowItems?.get(0)?.title
        }
        //set spinner item click listener
        spinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                position: Int,
                arg3: Long
            ) {
                try {
                    // The position indexes rowItems directly. Choosing "Other" (index 4) shows the
                    // free-text box and any other title hides it; status holds "Other" until
                    // isAllValid swaps in the typed text.
                    status = rowItems?.get(position)?.title
                    if (otherInTitleTextStr.equals(status, ignoreCase = true)) {
                        suggestionMainBox!!.visibility = View.VISIBLE
                    } else {
                        suggestionMainBox!!.visibility = View.GONE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onNothingSelected(arg0: AdapterView<*>?) {}
        }
    }

    /**
     * Any edit first clears the error state shown by isAllValid, then shows topSuggestion while
     * the box has text and hides it when the box is empty.
     */
    private val suggestionTextChangeListener: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                errorRemove()
                if (s.isNotEmpty()) {
                    topSuggestion!!.visibility = View.VISIBLE
                } else {
                    topSuggestion!!.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * On gaining focus, the scroll is posted to run after the current layout pass, and scrolls to
     * the suggestion box's bottom edge so it is not hidden behind the keyboard.
     */
    private val suggestionFocusChangeListener: View.OnFocusChangeListener =
        View.OnFocusChangeListener { _, hasFocus: Boolean ->
            if (hasFocus) {
                try {
                    scrollView!!.post {
                        try {
                            scrollView!!.smoothScrollTo(0, suggestion!!.bottom)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    /**
     * Hides the error row and puts back the gray border on the suggestion box; called on every
     * text change.
     */
    private fun errorRemove() {
        try {
            errorSuggestion!!.visibility = View.GONE
            suggestionBox!!.setBackgroundResource(R.drawable.gray_edittext_border)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Checks the spinner position instead of status, because after an earlier apply status can
     * already hold typed text rather than "Other". getOrNull turns an invalid position into null,
     * which counts as valid. With "Other" and an empty box it shows the error, scrolls to the box
     * and returns false; with "Other" and text it stores the trimmed text in status. Any exception
     * returns false, so nothing is sent.
     */
    private fun isAllValid(): Boolean {
        return try {
            if (otherInTitleTextStr.equals(rowItems?.getOrNull(spinner!!.selectedItemPosition)?.title, ignoreCase = true)) {
                val suggestionText = suggestion!!.text.toString().trim()
                if (suggestionText.isEmpty()) {
                    errorSuggestion!!.visibility = View.VISIBLE
                    scrollView!!.smoothScrollTo(0, suggestion!!.bottom)
                    return false
                }
                status = suggestionText
            }
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * A new vertical suggestion adapter is created and attached on every resume, replacing the
     * previous one.
     */
    override fun onResume() {
        super.onResume()
        try {
            suggestionLayoutManager = LinearLayoutManager(activity)
            suggestionAdapter = LykMindedFilterSuggestionAdapter(mContext!!)
            suggestionRv!!.layoutManager = suggestionLayoutManager
            suggestionRv!!.adapter = suggestionAdapter
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The keyboard is hidden whenever the screen stops, including when another fragment replaces
     * it.
     */
    override fun onStop() {
        super.onStop()
        hideSoftKeyBoard()
    }

    /**
     * Replaces the realtabcontent container with fragment under tag. With shouldAdd the change
     * joins the "tagActivityStack" back stack. Without it, the whole back stack is popped first
     * and the new fragment becomes the root; the pop is queued before the commit, so it runs
     * first. A null fragment throws on !! and is only logged.
     */
    fun pushFragments(
        fragment: Fragment?,
        shouldAnimate: Boolean,
        shouldAdd: Boolean,
        tag: String?
    ) {
        try {
            val ft = activity!!.supportFragmentManager.beginTransaction()
            ft.replace(
                R.id.realtabcontent,
                fragment!!,
                tag
            )
            if (shouldAdd) ft.addToBackStack("tagActivityStack").commit() else {
                activity!!.supportFragmentManager.popBackStack(
                    null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
                ft.commit()
            }

        } catch (exe: Exception) {
            exe.printStackTrace()
        }
    }
}
