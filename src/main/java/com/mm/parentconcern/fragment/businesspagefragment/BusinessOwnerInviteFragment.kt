/*
 * Shows the current user's connections as a paged list and lets the user search users by name and
 * invite a user to follow a business page. onResume resets the offset and list, builds the adapter
 * and starts fetchMyFamily. fetchFamilyListener then appends each page, advances offset from the
 * server's nextOffset and re-attaches the InfiniteScrollListener, whose end-of-list callback
 * requests the next page. Paging is detached while a page loads, while a search is active and
 * after an empty page. searchWatcher sends searchUserByName requests, and searchListener puts the
 * results into the adapter without touching familyList, so clearing the field brings the paged
 * list back. sendInvite posts an invitation that carries businessPageId, and userInviteListener
 * shows the server's status as a toast.
 */
package com.mm.parentconcern.fragment.businesspagefragment

import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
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
import com.mm.parentconcern.adapter.businesspageadapter.BusinessOwnerInviteAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService

import java.util.ArrayList
import java.util.Locale

import org.json.JSONObject

class BusinessOwnerInviteFragment : TagsBaseFragment() {
    private val LOAD_SIZE = 100
    private lateinit var mContext: BusinessOwnerInviteFragment
    private var mView: View? = null
    private var backArrow: ImageView? = null
    private var moreBtn: ImageView? = null
    private var search: EditText? = null
    var friendListRv: RecyclerView? = null
    var inviteAdapter: BusinessOwnerInviteAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var progressBar: ProgressBar? = null
    /**
     * Connections gathered across pages. Each page is appended here, and onResume starts a new
     * empty list, so every resume reloads from offset 0 without duplicates.
     */
    var familyList: ArrayList<User>? = null
    private val positionUser = -1
    /**
     * Holds only the latest search response. Each response gets a new list, and its contents never
     * mix with familyList.
     */
    var searchUserList: ArrayList<User>? = null
    private var noDataFoundBox : RelativeLayout? = null
    /**
     * Set from outside through setBusinessPageId and read only by sendInvite.
     */
    private var businessPageId: String? = null
    private var businessOwnerInviteFragment: BusinessOwnerInviteFragment? = null

    /**
     * onResume passes this to the adapter with !!, so a missing current user throws there, and the
     * catch skips the rest of that setup.
     */
    private var currentUser: User? = null
    private var currentUserId: String? = null
    /**
     * Page size sent as limit with each connections request. Minus 5, it is the value given to
     * every scroll listener.
     */
    private val connectionLimit = 25

    // initial offset for paging server
    private var offset = 0
    /**
     * Replaced in onResume. Every add and remove call reads this field, so each one refers to the
     * current instance.
     */
    var infiniteScrollListener: InfiniteScrollListener? = null

    private var positionChange = 0

    /**
     * Must be called before sendInvite, because sendInvite reads the id when it builds the
     * request.
     */
    fun setBusinessPageId(businessPageId : String?){
        this.businessPageId = businessPageId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_business_owner_invite, container, false)
        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false, 0)
        mContext = this
        businessOwnerInviteFragment = this

        backArrow = mView?.findViewById(R.id.backArrow)
        moreBtn = mView?.findViewById(R.id.moreBtn)
        search = mView?.findViewById(R.id.search)
        friendListRv = mView?.findViewById(R.id.friendListRv)
        progressBar = mView?.findViewById(R.id.progressBar)
        noDataFoundBox = mView?.findViewById(R.id.noDataFoundBox)

        if (backArrow != null) {
            backArrow!!.setOnClickListener(backArrowClickListener)
        }

        if (moreBtn != null) {
            moreBtn!!.setOnClickListener(moreBtnListener)
        }

        if(search != null){
            search!!.addTextChangedListener(searchWatcher)
        }

        layoutManager = LinearLayoutManager(activity)
        if (friendListRv != null) {
            friendListRv!!.layoutManager = layoutManager
        }
        // Read only when the view is created, so later changes to the global user are not seen
        // until the view is recreated.
        currentUser = GlobalDataService.getInstance().currentUser
        if(currentUser != null){
            currentUserId = currentUser!!.userId
        }
        // This must be non-null before onResume, whose first step casts it to a non-null
        // OnScrollListener; a null here would throw and skip that whole setup.
        infiniteScrollListener = createInfiniteScrollListener(connectionLimit - 5)
        if (friendListRv != null) {
            // On first creation inviteAdapter is still null, so the list starts without an
            // adapter. onResume builds and attaches the adapter that holds data.
            friendListRv!!.adapter = inviteAdapter
        }
        return mView

    }

    override fun onResume() {
        super.onResume()
        try {
            // Every resume reloads from the first page with offset 0 and a new empty familyList,
            // so coming back to the fragment does not duplicate connections.
            offset = 0
            familyList = ArrayList()
            // businessOwnerInviteFragment is set in onCreateView, which the framework calls before
            // onResume. The next line's !! depends on this non-null branch.
            inviteAdapter = if (businessOwnerInviteFragment != null) {
                BusinessOwnerInviteAdapter(businessOwnerInviteFragment!!, familyList!!,currentUser!!)
            } else {
                null
            }
            inviteAdapter!!.setFamilyList(familyList!!)
            // A fresh listener instance is created here, and the one created in onCreateView is
            // replaced. 25 - 5 gives 20 as the listener's constructor value.
            // Removing the previous instance before adding keeps one listener registered, even
            // when onResume runs repeatedly.
            friendListRv!!.removeOnScrollListener((infiniteScrollListener as RecyclerView.OnScrollListener)!!)
            infiniteScrollListener = createInfiniteScrollListener(connectionLimit - 5)
            // The new adapter is attached whenever the list is not already showing it.
            if (friendListRv!!.adapter != inviteAdapter) {
                inviteAdapter!!.setFamilyList(familyList!!)
                friendListRv!!.adapter = inviteAdapter
            }
            friendListRv!!.addOnScrollListener(infiniteScrollListener!!)
            // Starts the first page request on a background thread; its callbacks fill familyList
            // later.
            fetchMyFamily()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // On the normal path familyList was just replaced by an empty list, so this shows the
        // no-data box. fetchFamilyListener hides it once a page with named users arrives.
        if(familyList != null){
            if(familyList!!.size != 0){
                showNoData(false)
            }else{
                showNoData(true)
            }
        }else{
            showNoData(true)
        }
    }

    private fun createInfiniteScrollListener(scrollVal: Int): InfiniteScrollListener {
        // layoutManager is passed in here, so it must exist before this is called, as onCreateView
        // ensures by building it first.
        return object : InfiniteScrollListener(scrollVal, layoutManager) {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrolledToEnd(firstVisibleItemPosition: Int) {
                try {
                    // The progress bar shown here lasts a fixed second, whenever the page request
                    // actually finishes.
                    simulateLoading()
                    fetchMyFamily()
                    if (familyList != null) {
                        // Detaching stops more end-of-list callbacks while this page loads.
                        // fetchFamilyListener re-attaches it only after a page that has entries.
                        friendListRv!!.removeOnScrollListener((infiniteScrollListener as RecyclerView.OnScrollListener)!!)
                    }
                    refreshView(friendListRv, inviteAdapter, firstVisibleItemPosition)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }

    var backArrowClickListener = View.OnClickListener {
        try {
            hideSoftKeyBoard()
            // Hides the keyboard before leaving. activity!! throws once the fragment is detached,
            // and the catch absorbs that.
            activity!!.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var moreBtnListener = View.OnClickListener {  }

    var searchWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            try {
                if (charSequence.length > 0) {
                    // search only on every second typed character
                    if (charSequence.length % 2 == 0) {
                        if (inviteAdapter != null) {
                            // Paging is suspended during a search so scrolling the results cannot
                            // append connection pages to them. The listener is re-attached once
                            // the search field is cleared.
                            friendListRv!!.removeOnScrollListener((infiniteScrollListener as RecyclerView.OnScrollListener)!!)
                            // The text is lowercased with a fixed locale, so what is sent does not
                            // vary with the device language. For example, typing "Ab" sends "ab"
                            // at length 2, while "Abc" at length 3 sends nothing.
                            searchUserByName(charSequence.toString().lowercase(Locale.ENGLISH))
                        }
                    }
                } else {
                    // Clearing the field restores the paged connection list in place of the search
                    // results and resumes paging.
                    if(inviteAdapter!=null) {
                        // familyList still holds every page loaded before the search, because
                        // search results went only to searchUserList.
                        inviteAdapter!!.setFamilyList(familyList!!);
                        inviteAdapter!!.notifyDataSetChanged();
                        // Removing before adding keeps a single registration whether or not the
                        // listener was attached when the field was cleared.
                        friendListRv!!.removeOnScrollListener((infiniteScrollListener as RecyclerView.OnScrollListener)!!)
                        friendListRv!!.addOnScrollListener(infiniteScrollListener!!)
                    }
                    hideSoftKeyBoard()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun afterTextChanged(editable: Editable) {

        }
    }

    var searchListener = object : FetchObjectListener {
        override fun onFetchStart() {
            try {
                // simulateLoading uses the same bar, so either one can hide the indicator the
                // other showed.
                progressBar!!.visibility = View.VISIBLE
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onFetchComplete(data: JSONObject) {
            try {
                // IDENTITY naming means the JSON keys must match User's field names exactly.
                val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                if(data.has("userList")){
                    val userListJArray = data.getJSONArray("userList")
                    // A non-empty array replaces the adapter's data with a fresh list of results.
                    // If several searches are in flight, each reply replaces it, so the last one
                    // to arrive stays shown.
                    if(userListJArray != null &&  userListJArray.length() > 0){
                        searchUserList = ArrayList()
                        val userList = gson.fromJson(userListJArray.toString(), Array<User>::class.java).toList()
                        searchUserList!!.addAll(userList)
                        inviteAdapter!!.setFamilyList(searchUserList!!)
                        inviteAdapter!!.notifyDataSetChanged()
                    }else{
                        // An empty result still swaps in an empty list, so results from an earlier
                        // search do not linger. A reply without userList leaves the adapter
                        // unchanged.
                        searchUserList = ArrayList();
                        inviteAdapter!!.setFamilyList(searchUserList!!);
                        inviteAdapter!!.notifyDataSetChanged();
                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs on every path, including parse errors, so the bar is hidden after each
                // reply.
                progressBar!!.visibility = View.GONE
            }
        }

        override fun onFetchFailure(msg: String?) {
            try {
                progressBar!!.visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {

        }
    }

    /**
     * Sends the encoded current user id with the search text; searchListener handles the reply.
     */
    fun searchUserByName(searchText: String?) {
        try {
            val request = PhpApiRequest()
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("searchText", searchText)
            request.request(activity, params, searchListener, "LYKUser/searchUser","sacUe")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStop() {
        super.onStop()
        // Hides the keyboard whenever the fragment stops, not only when the back arrow is used.
        hideSoftKeyBoard()
    }

    internal fun simulateLoading() {
        try {
            // onPreExecute and onPostExecute run on the main thread, so the bar is changed there,
            // while only the one-second sleep runs in the background.
            object : AsyncTask<Void, Void, Void>() {
                override fun onPreExecute() {
                    if (progressBar != null) {
                        progressBar!!.visibility = View.VISIBLE
                    }
                }

                protected override fun doInBackground(vararg params: Void): Void? {
                    try {
                        Thread.sleep(1000)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                    return null
                }

                override fun onPostExecute(aVoid: Void?) {
                    if (progressBar != null) {
                        progressBar!!.visibility = View.GONE
                    }
                }
            }.execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    var fetchFamilyListener = object : FetchObjectListener {
        override fun onFetchStart() {
            // Together with the removal in onScrolledToEnd, this keeps a second page from being
            // requested while one is loading.
            friendListRv!!.removeOnScrollListener((infiniteScrollListener as RecyclerView.OnScrollListener)!!)
        }

        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false);
            try {
                // Without nextOffset the offset stays the same, so the next scroll repeats the
                // same start. For example, start 0 with nextOffset 25 makes the next request start
                // at 25.
                if(data.has("nextOffset")){
                    offset = data.getInt("nextOffset");
                }
                if (data.has("relations")) {
                    val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                    val connectionListJArray = data.getJSONArray("relations")


                    if (connectionListJArray.length() > 0) {

                        for (i in 0 until connectionListJArray.length()) {
                            val connectionListJObject = connectionListJArray.getJSONObject(i)
                            if (connectionListJObject != null) {
                                val connectionUser = gson.fromJson(connectionListJObject.toString(), User::class.java)
                                if (connectionUser != null) {
                                    val firstName = connectionUser.firstName
                                    // Entries with a null or blank first name are dropped, and
                                    // trimming with it <= ' ' also strips control characters. For
                                    // example, a page of 25 with 2 blank names adds 23, while
                                    // offset still moves by whatever the server reports.
                                    if(firstName != null && firstName.trim { it <= ' ' }.isNotEmpty()){
                                        familyList!!.add(connectionUser)
                                    }
                                }
                            }
                        }
                        // Counts every loaded connection, not just this page.
                        val noOfItem = familyList!!.size
                        if (businessOwnerInviteFragment != null) {
                            if(inviteAdapter!=null){
                                inviteAdapter!!.setFamilyList(familyList!!);
                                inviteAdapter!!.notifyDataSetChanged();
                            }else{
                                layoutManager!!.orientation = RecyclerView.VERTICAL
                                inviteAdapter = BusinessOwnerInviteAdapter(businessOwnerInviteFragment!!, familyList!!,currentUser!!)
                                inviteAdapter!!.setFamilyList(familyList!!)
                                friendListRv!!.adapter = inviteAdapter
                                inviteAdapter!!.notifyDataSetChanged()
                            }
                        }

                        if(noOfItem > 0){
                            showNoData(false)
                        }else{
                            showNoData(true)
                        }

                        try {
                            // Paging resumes only after a page that had entries. The nested catch
                            // keeps a failure here from skipping what follows.
                            friendListRv!!.addOnScrollListener(infiniteScrollListener!!)
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                        }

                    } else {
                        // An empty page means there are no more connections. Paging stays detached
                        // until onResume, a cleared search field or a failed fetch attaches it
                        // again.
                        friendListRv!!.removeOnScrollListener((infiniteScrollListener as RecyclerView.OnScrollListener)!!)
                    }
                } else {
                    // A reply without relations is treated like the end of the list.
                    showNoData(true)
                    friendListRv!!.removeOnScrollListener((infiniteScrollListener as RecyclerView.OnScrollListener)!!)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Sets the box from the final list size on every path, including after a parse
                // exception, and overrides the choices made above.
                showNoData(familyList!!.size == 0)
            }
        }

        // After a failure paging is attached again, so the next scroll to the end retries.
        override fun onFetchFailure(msg: String?) {
            try {
                // The box reflects pages already loaded, so a failed later page keeps the existing
                // list on screen.
                showNoData(familyList!!.size == 0)
                friendListRv!!.addOnScrollListener(infiniteScrollListener!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {

        }
    }

    internal fun fetchMyFamily() {
        try {
            // The request is built on a new thread, and offset is read when that thread runs, so
            // it reflects any nextOffset stored before then.
            val thread = Thread {
                try {
                    val request = PhpApiRequest();
                    val params = JSONObject()
                    params.put("userId", GlobalDataService.getInstance().encUserId)
                    params.put("start", offset)
                    params.put("limit", connectionLimit)
                    // referredBy is sent only when the stored value is non-empty.
                    val referredByRef = GlobalDataService.getInstance().getUtm(activity);
                    if(referredByRef!=null && !referredByRef.equals("", ignoreCase = true)) {
                        params.put("referredBy", referredByRef);
                    }
                    request.request(activity, params, fetchFamilyListener, "LYKUser/getMyConnections","gtyoncin");
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }
            thread.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * GONE also frees the box's space in the layout. A null box only prints a stack trace.
     */
    private fun showNoData(show : Boolean){
        try{
            if(show){
                noDataFoundBox!!.visibility = View.VISIBLE
            }else{
                noDataFoundBox!!.visibility = View.GONE
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    fun sendInvite(relativeId : String?){
        try {
            var request = PhpApiRequest();
            var params = JSONObject();
            val userId = GlobalDataService.getInstance().encUserId
            val relativeIdEnc =  GlobalDataService.getInstance().encUserId(relativeId);
            params.put("userId", userId)
            params.put("relativeId", relativeIdEnc)
            params.put("deviceType", "android")
            params.put("deviceId", GlobalDataService.getInstance().deviceId)
            // This is null when setBusinessPageId was never called, and org.json then leaves the
            // key out of the parameters.
            params.put("businessPageId", businessPageId)
            request.request(activity, params, userInviteListener,"LYKBusiness/sendInvitationForFollow", "snIvttoFrolw");
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var userInviteListener = object : FetchObjectListener {
        override fun onFetchStart() {
            try {
                TagsActivity.showLoader(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchComplete(data: JSONObject) {
            try {
                // The loader is hidden before parsing, so a reply missing success or status still
                // clears it. In that case getBoolean or getString throws and no toast is shown.
                TagsActivity.showLoader(false)
                val success = data.getBoolean("success")
                val msgDisplay = data.getString("status")
                if(success){
                    Toast.makeText(activity,msgDisplay, Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(activity,msgDisplay, Toast.LENGTH_SHORT).show();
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

    fun pushFragments(fragment: Fragment?, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            // A null activity or fragment throws here, and the catch leaves the current screen
            // unchanged.
            val fragmentManager = activity!!.supportFragmentManager
            val fragmentTransaction = fragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.realtabcontent, fragment!!,tag)
            if (shouldAdd) {
                // Adding the transaction to the named back stack lets back navigation return to
                // this screen.
                fragmentTransaction.addToBackStack("tagActivityStack").commit()
            } else {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, so the
                // new fragment shows with nothing behind it. The pop is queued before the commit,
                // so it runs first.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                fragmentTransaction.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
