/*
 * Shows a paged, searchable list of the members who accepted a group page's invite and hands back
 * the one the user picks. Callers set the group page id and the receiving
 * AddGroupPageAdminDetailsFragment before the view is built. onCreateView wires the views and
 * requests the first page through showMembers. memberListListener appends each response to the
 * list shared with the adapter and moves the lastId cursor forward. Reaching the end of the list
 * requests the next page. The done and outside-area clicks send a user or null back to the
 * receiving fragment and pop this screen.
 */
package com.mm.parentconcern.fragment.grouppagefragment

import android.os.AsyncTask
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.grouppageadapter.SelectMemberAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService
import com.mm.parentconcern.service.RequestQueueService

import java.util.ArrayList
import java.util.Locale

import org.json.JSONObject

class SelectMemberFragment : TagsBaseFragment() {
    /**
     * intializing all the required variables
     */
    private var totalArea: RelativeLayout? = null

    private var topArea: RelativeLayout? = null

    private var doneBtn: TextView? = null

    /**
     * Holds the users actually shown: only those with a non-null userId. The same list object is
     * given to SelectMemberAdapter, so appending here and notifying the adapter is enough to
     * display new rows.
     */
    private var familyList: ArrayList<User>? = null

    private var mView: View? = null

    private var memberListView: RecyclerView? = null

    private var linearLayoutManager: LinearLayoutManager? = null

    private var infiniteScrollListener: InfiniteScrollListener? = null

    private var start: Int = 0

    /**
     * Used only to build the scroll listener, which receives 10 - 5 = 5 as its per-request item
     * count; the request itself sends no page size.
     */
    private val limit = 10

    private var selectMemberAdapter: SelectMemberAdapter? = null

    private var currentUser: User? = null

    private var progressBar: ProgressBar? = null

    private var noDataFound: TextView? = null

    /**
     * Collects every parsed user, including those without a userId that familyList skips.
     */
    private var familyArrayList: ArrayList<User>? = null

    /**
     * Read by the done button, which takes only element 0 as the chosen member.
     */
    var selectedUserList: MutableList<User>? = null

    private var lastId: String? = null

    /**
     * group page id
     */
    private var groupPageId: String? = null

    /**
     * fragment that receives the selected member
     */
    private var groupPageAdminDetailsFragment: AddGroupPageAdminDetailsFragment? = null

    private var mContext: SelectMemberFragment? = null

    private var withShare: TextView? = null

    private var whiteLayer: View? = null

    /**
     * clears the selection and goes back
     */
    private val totalAreaListener = View.OnClickListener {
        try {

            groupPageAdminDetailsFragment!!.getRelativeUser(null)


            activity!!.onBackPressed()

        } catch(e: Exception) {
            e.printStackTrace()
        }


    }

    private var searchBox: EditText? = null

    private var relativeUser: User? = null

    /**
     * passes the first selected member back and goes back
     */
    private val doneBtnListener = View.OnClickListener {
        try {

            hideSoftKeyBoard()

            relativeUser = null
            if(selectedUserList != null && selectedUserList!!.size > 0) {
                relativeUser = selectedUserList!![0]
            }

            groupPageAdminDetailsFragment!!.getRelativeUser(relativeUser)
            activity!!.onBackPressed()


        } catch(e: Exception) {
            e.printStackTrace()
        }


    }

    /**
     * Must run before onCreateView, because onCreateView calls showMembers, which sends this id
     * with the first request.
     */
    fun setGroupPageId(groupPageId: String?) {
        try {
            this.groupPageId = groupPageId
        } catch(e: Exception) {
            e.printStackTrace()
        }


    }

    fun setAdminDetails(groupPageAdminDetailsFragment: AddGroupPageAdminDetailsFragment?) {
        try {
            this.groupPageAdminDetailsFragment = groupPageAdminDetailsFragment
        } catch(e: Exception) {
            e.printStackTrace()
        }

    }

    private var actionArea: RelativeLayout? = null
    private var connectionTypeBox: RelativeLayout? = null
    private var shareButton: LinearLayout? = null
    private var connectionName: TextView? = null
    private var addFamilyButton: LinearLayout? = null
    private var currentUserId: String? = null

    /**
     * Order matters here: the lists and lastId are initialised before showMembers runs. Otherwise
     * the first response would have nowhere to append, and the first request would send a null
     * cursor instead of "".
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_select_member, container, false)

        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false, 0)

        shareButton = mView?.findViewById(R.id.shareButton)
        searchBox = mView?.findViewById(R.id.search)

        memberListView = mView?.findViewById(R.id.listMembers)

        progressBar = mView?.findViewById(R.id.progressBar)

        noDataFound = mView?.findViewById(R.id.noDataFound)

        withShare = mView?.findViewById(R.id.withShare)
        whiteLayer = mView?.findViewById(R.id.whiteLayer)
        actionArea = mView?.findViewById(R.id.actionArea)
        connectionTypeBox = mView?.findViewById(R.id.connectionTypeBox)
        connectionName = mView?.findViewById(R.id.connectionName)
        topArea = mView?.findViewById(R.id.topArea)
        doneBtn = mView?.findViewById(R.id.doneBtn)
        totalArea = mView?.findViewById(R.id.totalArea)
        linearLayoutManager = LinearLayoutManager(activity)

        if(memberListView != null) {
            memberListView!!.setHasFixedSize(true)
        }

        if(memberListView != null) {
            memberListView!!.setLayoutManager(linearLayoutManager)
        }

        TagsActivity.showTab(false, 0)

        familyList = ArrayList()

        familyArrayList = ArrayList()
        selectedUserList = ArrayList<User>()

        mContext = this

        lastId = ""

        currentUser = GlobalDataService.getInstance().currentUser

        // Falls back to the stored copy of the current user and puts it back into the global
        // service. Without a current user, showMembers sends no request and the list stays empty.
        if(currentUser == null) {
            currentUser = GlobalDataService.getInstance().deSerializeCurrentUser(activity)
            GlobalDataService.getInstance().currentUser = currentUser
            GlobalDataService.getInstance().serializeCurrentUser(activity)
        }

        if(searchBox != null) {
            searchBox!!.addTextChangedListener(searchMember)
        }


        infiniteScrollListener = createInfiniteScrollListener(limit - 5)

        // The adapter is built with the familyList reference itself, which later responses grow in
        // place.
        selectMemberAdapter = SelectMemberAdapter(this, familyList!!)

        if(memberListView != null) {
            memberListView!!.addOnScrollListener(infiniteScrollListener!!)
        }

        if(memberListView != null) {
            memberListView!!.setAdapter(selectMemberAdapter)
        }

        if(topArea != null) {
            topArea!!.setOnClickListener(totalAreaListener)
        }

        if(doneBtn != null) {
            doneBtn!!.setOnClickListener(doneBtnListener)
        }

        if(totalArea != null) {
            totalArea!!.setOnClickListener(totalAreaListener)
        }


        // Fetches the first page with lastId "".
        showMembers()

        val slideUpAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_up)

        if(actionArea != null) {
            actionArea!!.startAnimation(slideUpAnimation)
        }

        return mView
    }

    /**
     * devlaring the search action
     */
    private val searchMember = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int,
                                       after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            if(selectMemberAdapter != null) {
                selectMemberAdapter!!.filter(s.toString().lowercase(Locale.ENGLISH))
            }
        }

        override fun afterTextChanged(s: Editable) {

        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * When the list is scrolled to its end, this shows the timed progress bar, requests the next
     * page after lastId, and asks the base class to refresh the list at the first visible
     * position.
     */
    private fun createInfiniteScrollListener(scrollVal: Int): InfiniteScrollListener {
        return object : InfiniteScrollListener(scrollVal, linearLayoutManager) {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrolledToEnd(firstVisibleItemPosition: Int) {
                simulateLoading()
                showMembers()
                refreshView(memberListView, selectMemberAdapter, firstVisibleItemPosition)
            }
        }
    }

    /**
     * Shows the progress bar for three seconds while more members load
     */
    fun simulateLoading() {
        // Shows the progress bar, sleeps 3000 ms off the main thread, then hides the bar. Its
        // timing is independent of when the real request finishes.
        object : AsyncTask<Void, Void, Void>() {
            override fun onPreExecute() {
                if(progressBar != null) {
                    progressBar!!.setVisibility(View.VISIBLE)
                }
            }

            override fun doInBackground(vararg params: Void): Void? {
                try {
                    Thread.sleep(3000)
                } catch(e: InterruptedException) {
                    e.printStackTrace()

                }

                return null
            }

            override fun onPostExecute(param: Void?) {
                if(progressBar != null) {
                    progressBar!!.setVisibility(View.GONE)
                }
            }
        }.execute()
    }

    /**
     * handles the member list api response
     */
    private val memberListListener = object : FetchObjectListener {

        // Detaching the scroll listener while a page is loading stops further end-of-list events
        // from firing duplicate requests for the same cursor.
        override fun onFetchStart() {


            TagsActivity.showLoader(true)

            try {
                memberListView!!.removeOnScrollListener(infiniteScrollListener!!)

            } catch(e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchComplete(data: JSONObject) {

            TagsActivity.showLoader(false)

            try {

                // If success is false or details or inviteAcceptList is missing, the scroll
                // listener detached in onFetchStart is never reattached, so paging stops.
                if(data.has("success") && data.getBoolean("success")) {

                    // The cursor for the next page, sent back by showMembers; an empty one (a page
                    // with no rows) keeps the previous cursor, so the first page is not fetched
                    // again.
                    if(data.has("lastId") && data.getString("lastId").isNotEmpty()) {
                        lastId = data.getString("lastId")
                    }

                    // IDENTITY naming means JSON keys must match the User field names exactly.
                    val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                        .create()

                    if(data.has("details")) {
                        val details = data.getJSONObject("details")

                        if(details.has("inviteAcceptList")) {

                            if(familyArrayList == null) {
                                familyArrayList = ArrayList()
                            }

                            if(familyList == null) {
                                familyList = ArrayList()

                            }

                            val users: Array<User> = gson.fromJson<Array<User>>(
                                details.getJSONArray("inviteAcceptList")
                                    .toString(), Array<User>::class.java)

                            // For example, a page of 3 users where one has a null userId adds 2
                            // rows to familyList and 3 to familyArrayList, and start grows by 3.
                            for(user in users) {

                                if(user != null && user.userId != null) {
                                    familyList!!.add(user)
                                }

                                start++
                                familyArrayList!!.add(user)
                            }

                            // The adapter gets the same list back and then a full refresh, since
                            // rows were only appended.
                            selectMemberAdapter!!.setFamilyList(familyList!!)
                            selectMemberAdapter!!.notifyDataSetChanged()

                            // Reattaching only after the new rows are in place lets the next
                            // scroll to the end trigger the following page.
                            try {
                                memberListView!!.addOnScrollListener(
                                    infiniteScrollListener!!)

                            } catch(e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            } catch(e: Exception) {
                e.printStackTrace()
            }
        }

        // After a failure the loader is hidden and the message is shown as an alert. The scroll
        // listener stays detached, so scrolling no longer requests pages until the fragment is
        // recreated.
        override fun onFetchFailure(msg: String?) {
            try {

                val params = JSONObject()
                params.put("error", msg)
            } catch(e: Exception) {
                e.printStackTrace()

            }

            TagsActivity.showLoader(false)
            RequestQueueService.showAlert(msg, activity)

            try {
                memberListView!!.removeOnScrollListener(
                    infiniteScrollListener!!)

            } catch(e: Exception) {
                e.printStackTrace()
            }
        }

        // Hides the loader once the network exchange ends, alongside the hiding done in the
        // complete and failure callbacks.
        override fun onCompleteNetworkInteraction(
			networkResponse: Map<String, *>?) {

            TagsActivity.showLoader(false)
        }
    }

    /**
     * Sends the encrypted user id, the device id and type, the group page id and the cursor.
     * Results arrive asynchronously in memberListListener; any exception while building the
     * request is printed and no request is sent.
     */
    fun showMembers() {
        try {
            if(currentUser != null) {
                val phpApiRequest = PhpApiRequest()
                val userId = GlobalDataService.getInstance().encUserId
                val inputParams = JSONObject()
                inputParams.put("userId", userId)
                inputParams.put("deviceId", GlobalDataService.getInstance().deviceId)
                inputParams.put("deviceType", "android")
                inputParams.put("groupPageId", groupPageId)
                // lastId is empty for the first page (set in onCreateView) and then the cursor the
                // last page's response gave, so each request asks for the members after it.
                inputParams.put("lastId", lastId)
                phpApiRequest.request(activity, inputParams, memberListListener,
                    "LYKGroupPage/inviteAcceptList", "ivtAcpLs")
            }
        } catch(e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Empties the selection and unchecks every loaded user, leaving the loaded list itself in
     * place.
     */
    private fun resetNetwork() {
        try {
            // reset
            if(selectedUserList != null) {
                selectedUserList!!.clear()
            }



            if(familyList != null) {
                for(i in familyList!!.indices) {
                    val user = familyList!![i]
                    user.isChecked = false
                }
            }

        } catch(e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Replaces whatever is in realtabcontent with the given fragment, which must be non-null. With
     * shouldAdd, the change joins the back stack under "tagActivityStack", so Back returns here.
     * Otherwise the whole back stack is popped first (a null name with POP_BACK_STACK_INCLUSIVE),
     * making the new fragment the root.
     */
    fun pushFragments(fragment: TagsBaseFragment?, shouldAnimate: Boolean, shouldAdd: Boolean,
                      tag: String?) {
        val manager = fragmentManager
        val ft = manager!!.beginTransaction()
        ft.replace(R.id.realtabcontent, fragment!!, tag)

        if(shouldAdd) {
            ft.addToBackStack("tagActivityStack").commit()
        } else {
            manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)

            ft.commit()
        }
    }
}
