/*
 * Shows one matched user's profile for a filter chosen elsewhere and lets the viewer invite that
 * user. The filter goes in through setFilterDetails before the view is built, and onCreateView
 * then either shows a no-data box or sends a request. That request's listener turns the reply into
 * a LykMindedUser plus a list of mutual interests, and setUserDetails draws that state: an
 * animated match percentage, name, photo, city, a read-only status spinner and a horizontal
 * interest list. The ok button sends an invitation for the shown user, and the filter and map tabs
 * swap in sibling fragments through pushFragments. lykMindedUser and interest are shared by the
 * fetch listener, the render step and inviteUser, so an invite made before details arrive throws
 * inside its try and sends nothing.
 */
package com.mm.parentconcern.fragment.lykmindeduser

import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.lykmindeduseradapter.CustomSpinnerAdapter
import com.mm.parentconcern.adapter.lykmindeduseradapter.LykMindedInterestAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.LykMindedUser
import com.mm.parentconcern.model.RowItem
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService

import org.json.JSONArray
import org.json.JSONObject

/**
 * Fragment that draws one like-minded match and sends an invite to it; all view fields stay null
 * until onCreateView binds them.
 */
class LykMindedAllFragment : TagsBaseFragment() {
    private var mView: View? = null
    /**
     * Holds the fragment itself; it is the Glide lifecycle owner, the adapter's owner and the
     * route to the host activity for the random-image lookup.
     */
    private var mContext: LykMindedAllFragment? = null

    private var tabFilterBtn: LinearLayout? = null
    private var tabMapBtn: LinearLayout? = null
    private var backArrow: ImageView? = null
    private var searchBtn: ImageView? = null
    private var currentUser: User? = null
    private var lykMindedUser: LykMindedUser? = null
    private var userImage: ImageView? = null
    private var image1: ImageView? = null
    private var image2: ImageView? = null
    private var image3: ImageView? = null
    private var backBtn: ImageView? = null
    private var closeBtn: ImageView? = null
    private var okBtn: ImageView? = null
    private var userName: TextView? = null
    private var userLocation: TextView? = null
    private var progressBarInsideText: TextView? = null
    private var userLookingFor: TextView? = null
    private var interestCount: TextView? = null
    private var viewAlBtn: TextView? = null
    private var connectionCount: TextView? = null
    private var extraConnectionCount: TextView? = null
    private var progressBar: ProgressBar? = null
    private var spinner: Spinner? = null
    private var interestRv: RecyclerView? = null
    private var interestView: LinearLayout? = null
    private var noDataFoundBox: RelativeLayout? = null
    private var layoutManager: LinearLayoutManager? = null
    private var interestAdapter: LykMindedInterestAdapter? = null
    private var rowItems: MutableList<RowItem>? = null
    /**
     * Parallel to images: index x in both arrays makes one spinner row, and setUserDetails matches
     * the user's status against these titles, with index 4 as the fallback.
     */
    private val titles = arrayOf("Friendship", "Dating", "Profession", "Relationship", "Other")
    private val images = arrayOf(R.drawable.ic_friendship_new, R.drawable.ic_dating_new, R.drawable.ic_profession_new,
            R.drawable.ic_relationship_new, R.drawable.ic_other_new)
    /**
     * Filled from the reply's mutualInterest array; stays null until a reply carries that key.
     */
    private var interest: ArrayList<String>? = null
    private var locationImage: ImageView? = null

    /**
     * Must be set before onCreateView runs, because that is the only place that checks it to
     * decide whether to fetch.
     */
    private var filterDetails: LykMindedUser? = null

    /**
     * Only stores the value; a call after the view exists sends no request until onCreateView runs
     * again.
     */
    fun setFilterDetails(userDetails: LykMindedUser?) {
        try {
            filterDetails = userDetails
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Binds views and listeners first and builds the spinner before any fetch, so the later
     * setSelection call finds an adapter already in place.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_lyk_minded_all, container, false)
        mContext = this
        // Hides the host activity's bar and tab strip while this screen is open.
        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false, 0)
        currentUser = GlobalDataService.getInstance().currentUser
        tabFilterBtn = mView?.findViewById(R.id.tabFilterBtn)
        tabMapBtn = mView?.findViewById(R.id.tabMapBtn)
        backArrow = mView?.findViewById(R.id.backArrow)
        searchBtn = mView?.findViewById(R.id.searchBtn)
        userImage = mView?.findViewById(R.id.userImage)
        image1 = mView?.findViewById(R.id.image1)
        image2 = mView?.findViewById(R.id.image2)
        image3 = mView?.findViewById(R.id.image3)
        backBtn = mView?.findViewById(R.id.backBtn)
        closeBtn = mView?.findViewById(R.id.closeBtn)
        okBtn = mView?.findViewById(R.id.okBtn)
        userName = mView?.findViewById(R.id.userName)
        userLocation = mView?.findViewById(R.id.userLocation)
        locationImage = mView?.findViewById(R.id.locationImage)
        progressBarInsideText = mView?.findViewById(R.id.progressBarInsideText)
        userLookingFor = mView?.findViewById(R.id.userLookingFor)
        interestCount = mView?.findViewById(R.id.interestCount)
        viewAlBtn = mView?.findViewById(R.id.viewAlBtn)
        connectionCount = mView?.findViewById(R.id.connectionCount)
        extraConnectionCount = mView?.findViewById(R.id.extraConnectionCount)
        progressBar = mView?.findViewById(R.id.progressBar)
        spinner = mView?.findViewById(R.id.spinner)
        interestRv = mView?.findViewById(R.id.interestRv)
        interestView = mView?.findViewById(R.id.interestView)
        noDataFoundBox = mView?.findViewById(R.id.noDataFoundBox)
        tabFilterBtn?.setOnClickListener(tabFilterBtnListener)
        tabMapBtn?.setOnClickListener(tabMapBtnListener)
        backArrow?.setOnClickListener(backArrowClickListener)
        backBtn?.setOnClickListener(backArrowClickListener)
        searchBtn?.setOnClickListener(searchBtnListener)
        closeBtn?.setOnClickListener(closeBtnListener)
        okBtn?.setOnClickListener(okBtnListener)
        viewAlBtn?.setOnClickListener(viewAlBtnListener)
        setCustomSpinner()
        if (filterDetails != null) {
            noDataFoundBox?.visibility = View.GONE
            // Reading this property runs its getter, which builds and sends the details request;
            // the expression has no other effect.
            lykMindedFilterDetails
        } else {
            noDataFoundBox?.visibility = View.VISIBLE
        }
        return mView
    }

    /**
     * Unit-typed property whose getter does the work, so each read sends one more request; errors,
     * including a null filterDetails, are only printed.
     */
    private val lykMindedFilterDetails: Unit
        private get() {
            try {
                val gson = Gson()
                // The interest list is turned into JSON text by Gson and parsed back so it goes
                // out as a nested array, not a string; for example ["Music","Art"] becomes a
                // JSONArray of two entries.
                val interest = gson.toJson(filterDetails!!.interest)
                val array = JSONArray(interest)
                val request = PhpApiRequest()
                val params = JSONObject()
                val userId = GlobalDataService.getInstance().encUserId
                // relativeId is the filter's userId passed through the encUserId overload, while
                // userId is the signed-in user's value.
                val relativeId = GlobalDataService.getInstance().encUserId(filterDetails!!.userId)
                params.put("userId", userId)
                params.put("relativeId", relativeId)
                params.put("status", filterDetails!!.status)
                params.put("interest", array)
                params.put("minAge", filterDetails!!.minAge)
                params.put("maxAge", filterDetails!!.maxAge)
                // City is sent only when it is non-null, non-empty and not equal, ignoring case,
                // to the fixed marker string; otherwise the key is left out of the request.
                if (filterDetails!!.city != null && !filterDetails!!.city.equals("\uFFFDR", ignoreCase = true) && filterDetails!!.city!!.isNotEmpty()) {
                    params.put("city", filterDetails!!.city)
                }
                params.put("gender", filterDetails!!.gender)
                params.put("deviceId", GlobalDataService.getInstance().deviceId)
                params.put("deviceType", "android")
                request.request(activity, params, lykMindedUserDetailsListener, "LYKMinded/getLikeMindedUserDetails", "gtieiedUeDtis")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    private val lykMindedUserDetailsListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchStart() {
            try {
                TagsActivity.showLoader(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Hides the loader first so it clears even when the reply is unusable.
        override fun onFetchComplete(output: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                // A missing success key counts as false, and in that case nothing on screen
                // changes.
                val success = output.has("success") && output.getBoolean("success")
                if (success) {
                    // IDENTITY naming maps JSON keys onto LykMindedUser fields exactly as spelled.
                    val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                    if (output.has("details")) {
                        val details = output.getJSONObject("details")
                        lykMindedUser = gson.fromJson(details.toString(), LykMindedUser::class.java)
                        if (details.has("mutualInterest")) {
                            val array = details.getJSONArray("mutualInterest")
                            // A fresh list replaces the old one for each reply that has the key; a
                            // reply without it leaves the previous list in place.
                            interest = ArrayList()
                            if (array.length() > 0) {
                                for (i in 0 until array.length()) {
                                    interest!!.add(array.getString(i))
                                }
                            }
                        }
                        // Drawing happens only when the reply has a details object.
                        setUserDetails()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, Any?>?) {}
        // A failed fetch only hides the loader; the no-data box keeps whatever state onCreateView
        // gave it.
        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Draws lykMindedUser and interest onto the bound views; any exception stops the rest of the
     * drawing but is only printed.
     */
    private fun setUserDetails() {
        try {
            if (lykMindedUser != null) {
                val imageUri = lykMindedUser!!.imageUrl
                val userId = lykMindedUser!!.userId
                val percentage = lykMindedUser!!.percentage
                synchronized(this) {
                    // Animates the bar from 0 to the percentage over 2000 ms, slowing near the
                    // end; a value of 75 shows "Match Found : 75%" while the bar climbs to 75.
                    val animation = ObjectAnimator.ofInt(progressBar, "progress", 0, percentage)
                    progressBarInsideText!!.text = "Match Found : $percentage%"
                    animation.duration = 2000
                    animation.interpolator = DecelerateInterpolator()
                    animation.start()
                }
                val userLookingForMsg = lykMindedUser!!.firstName + " is looking for:"
                // The numeric id seeds the fallback image choice; a non-numeric userId throws
                // here, and the outer catch then skips everything after this point.
                val id = userId!!.toInt()
                userName!!.text = lykMindedUser!!.firstName
                // Any URL that is empty or does not start with "http" gets a generated profile
                // drawable instead of a Glide load.
                if (imageUri.isNullOrEmpty() || !imageUri.startsWith("http")) {
                    val res = Utils.getRandomProfileImage(mContext!!.activity, id)
                    userImage!!.setImageResource(res)
                } else {
                    try {
                        Glide.with(mContext!!).load(imageUri).thumbnail(0.5f).into(userImage!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // With no city, the location text and icon keep their layout defaults.
                if (lykMindedUser!!.city != null && lykMindedUser!!.city!!.isNotEmpty()) {
                    userLocation!!.text = lykMindedUser!!.city
                    locationImage!!.visibility = View.VISIBLE
                }
                userLookingFor!!.text = userLookingForMsg
                // Finds the status in titles ignoring case: "dating" gives 1, while an unmatched
                // or null status leaves -1 and selects position 4.
                var index = -1
                if (titles.isNotEmpty()) {
                    index = titles.indexOfFirst { it.equals(lykMindedUser!!.status, ignoreCase = true) }
                }
                if (index > -1) {
                    spinner!!.setSelection(index)
                } else {
                    spinner!!.setSelection(4)
                }
                // The interest row appears only for a non-empty list; its caption uses
                // mutualInterestCount from the reply, not the list size.
                if (interest != null) {
                    if (interest!!.size > 0) {
                        interestView!!.visibility = View.VISIBLE
                        layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                        interestAdapter = LykMindedInterestAdapter(mContext!!, interest!!)
                        interestRv!!.layoutManager = layoutManager
                        interestRv!!.adapter = interestAdapter
                        val msg = "${lykMindedUser!!.mutualInterestCount} Mutual Interests"
                        interestCount!!.text = msg
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces this screen with the filter screen and adds the swap to the back stack.
     */
    private val tabFilterBtnListener = View.OnClickListener {
        try {
            pushFragments(LykMindedFilterFragment(), false, true, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces this screen with the map screen in the same way.
     */
    private val tabMapBtnListener = View.OnClickListener {
        try {
            val fragment = LykMindedMapFragment()
            pushFragments(fragment, false, true, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shared by backArrow and backBtn; the keyboard is hidden before the host activity handles
     * back.
     */
    private val backArrowClickListener = View.OnClickListener {
        try {
            hideSoftKeyBoard()
            TagsActivity.tagsActivity.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val searchBtnListener = View.OnClickListener { }

    /**
     * Uses this fragment's own host activity for back instead of the static TagsActivity
     * reference.
     */
    private val closeBtnListener = View.OnClickListener {
        try {
            activity!!.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends the invite; connectionListener removes this listener once the server confirms.
     */
    private val okBtnListener = View.OnClickListener {
        try {
            inviteUser()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val viewAlBtnListener = View.OnClickListener { }


    /**
     * Builds one RowItem per title with its matching image, so the two arrays must stay the same
     * length.
     */
    private fun setCustomSpinner() {
        try {
            rowItems = ArrayList()
            for (x in titles.indices) {
                val itemTitle = titles[x]
                val itemImage = images[x]
                val item = RowItem(itemTitle, itemImage)
                rowItems?.add(item)
            }
            val adapter = CustomSpinnerAdapter(activity!!, R.layout.custom_spinner_cell, R.id.title, rowItems)
            spinner!!.adapter = adapter
            // Selection events are ignored; the spinner only shows the status chosen by
            // setUserDetails.
            spinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(arg0: AdapterView<*>?, arg1: View?, position: Int, arg3: Long) {}
                override fun onNothingSelected(arg0: AdapterView<*>?) {}
            }
            // Turning off click and focus keeps the spinner read-only for the viewer.
            spinner!!.isClickable = false
            spinner!!.isFocusableInTouchMode = false
            spinner!!.isFocusable = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * Swaps fragment into R.id.realtabcontent; with shouldAdd true the change joins the named back
     * stack, otherwise the whole back stack is popped first and then the swap is committed.
     */
    fun pushFragments(fragment: Fragment?, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            val manager = activity!!.supportFragmentManager
            val ft = manager.beginTransaction()
            ft.replace(R.id.realtabcontent, fragment!!, tag)
            if (shouldAdd) ft.addToBackStack("tagActivityStack").commit() else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the invite from the signed-in user and the shown match; relationCode and closeType
     * are sent as fixed values.
     */
    private fun inviteUser() {
        try {
            val request = PhpApiRequest()
            val params = JSONObject()
            val userId = GlobalDataService.getInstance().encUserId
            val relativeId = GlobalDataService.getInstance().encUserId(lykMindedUser!!.userId)
            params.put("userId", userId)
            params.put("relativeId", relativeId)
            params.put("relationCode", 2)
            params.put("myName", currentUser!!.firstName)
            params.put("inviteName", lykMindedUser!!.firstName)
            params.put("closeType", 1)
            request.request(activity, params, connectionListener, "LYKUser/inviteUserNew", "ivtUe")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles the invite reply; hides the loader at start and on success or failure.
     */
    var connectionListener: FetchObjectListener = object : FetchObjectListener {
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
                // A status of "DONE" shows a toast and detaches the ok listener so repeat taps
                // send nothing more; a reply without status throws and is only printed.
                if (data.getString("status") == "DONE") {
                    Toast.makeText(activity, "Invitation sent", Toast.LENGTH_LONG).show()
                    okBtn!!.setOnClickListener(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, Any?>?) {}
        // On failure the ok listener stays attached, so the viewer can try again.
        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
