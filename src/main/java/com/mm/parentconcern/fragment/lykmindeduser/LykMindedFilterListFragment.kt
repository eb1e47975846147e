/*
 * Shows a list of LykMindedUser entries in a RecyclerView and lets the user move from it to a
 * detail screen, the filter screen or the map screen. A caller must hand over the list and a
 * shared filter object through setFilterList before the view is created, because onCreateView
 * passes that list to the adapter. The adapter gets this fragment as its owner and calls back into
 * openLykMindedDetails and showMoreOptions. Navigation goes through pushFragments, which swaps the
 * content of the activity's tab container and either stacks the new screen or clears the back
 * stack first.
 */
package com.mm.parentconcern.fragment.lykmindeduser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.lykmindeduseradapter.LykMindedFilterListAdapter
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.model.LykMindedUser
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService

class LykMindedFilterListFragment : TagsBaseFragment() {
    private var mView: View? = null
    var memberListRv: RecyclerView? = null
    var filterListAdapter: LykMindedFilterListAdapter? = null
    private var search: EditText? = null
    /**
     * Page size used to derive the scroll threshold: 10 - 5 gives 5 items.
     */
    private val memberLimit = 10
    private var groupPageId: String? = null
    private var user: User? = null
    private var lastId: String? = null
    private var currentUserId: String? = null
    private var isSearching = false
    private var layoutManager: LinearLayoutManager? = null
    private var searchBox: RelativeLayout? = null
    var infiniteScrollListener: InfiniteScrollListener? = null
    private var noDataFoundBox: RelativeLayout? = null
    /**
     * Self reference handed to the adapter constructor.
     */
    private var mContext: LykMindedFilterListFragment? = null
    private var morePopup: RelativeLayout? = null
    private var muteMemberBtn: TextView? = null
    private var makeAdminBtn: TextView? = null
    private var makeCoAdminBtn: TextView? = null
    private var removeMemberBtn: TextView? = null
    private var blockMemberBtn: TextView? = null
    private var moreCancelBtn: TextView? = null
    private var userNameInPopup: TextView? = null
    private var currentUser: User? = null
    /**
     * Stays -1 until showMoreOptions records the row the popup was opened for.
     */
    private var removePosition = -1
    private var progressBar: ProgressBar? = null
    private var tabFilterBtn: LinearLayout? = null
    private var tabMapBtn: LinearLayout? = null
    private var backArrow: ImageView? = null



    /**
     * Binds every view and listener, hides the activity's bar and tabs, then builds the adapter
     * over filterList.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_lykminded_filter_list, container, false)
        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false, 0)
        mContext = this
        search = mView?.findViewById<EditText>(R.id.search)
        searchBox = mView?.findViewById<RelativeLayout>(R.id.searchBox)
        memberListRv = mView?.findViewById<RecyclerView>(R.id.memberListRv)
        progressBar = mView?.findViewById<ProgressBar>(R.id.progressBar)
        noDataFoundBox = mView?.findViewById<RelativeLayout>(R.id.noDataFoundBox)
        morePopup = mView?.findViewById<RelativeLayout>(R.id.morePopup)
        blockPopup = mView?.findViewById<RelativeLayout>(R.id.blockPopup)
        userNameInPopup = mView?.findViewById<TextView>(R.id.userNameInPopup)
        muteMemberBtn = mView?.findViewById<TextView>(R.id.muteMemberBtn)
        makeAdminBtn = mView?.findViewById<TextView>(R.id.makeAdminBtn)
        makeCoAdminBtn = mView?.findViewById<TextView>(R.id.makeCoAdminBtn)
        removeMemberBtn = mView?.findViewById<TextView>(R.id.removeMemberBtn)
        blockMemberBtn = mView?.findViewById<TextView>(R.id.blockMemberBtn)
        moreCancelBtn = mView?.findViewById<TextView>(R.id.moreCancelBtn)
        blockUserName = mView?.findViewById<TextView>(R.id.blockUserName)
        blockUserText = mView?.findViewById<TextView>(R.id.blockUserText)
        cancelBlockBtn = mView?.findViewById<TextView>(R.id.cancelBlockBtn)
        blockBtn = mView?.findViewById<TextView>(R.id.blockBtn)
        tabFilterBtn = mView?.findViewById<LinearLayout>(R.id.tabFilterBtn)
        tabMapBtn = mView?.findViewById<LinearLayout>(R.id.tabMapBtn)
        backArrow = mView?.findViewById<ImageView>(R.id.backArrow)

        morePopup?.setOnClickListener(morePopupListener)
        moreCancelBtn?.setOnClickListener(morePopupListener)
        tabFilterBtn?.setOnClickListener(tabFilterBtnListener)
        tabMapBtn?.setOnClickListener(tabMapBtnListener)
        backArrow?.setOnClickListener(backArrowClickListener)

        layoutManager = LinearLayoutManager(activity)
        memberListRv?.setLayoutManager(layoutManager)

        // filterList!! throws if setFilterList was not called with a non-null list before the view
        // is created.
        filterListAdapter = LykMindedFilterListAdapter(mContext!!,filterList!!, currentUser)
        lastId = ""
        currentUser = GlobalDataService.getInstance().currentUser
        if (currentUser != null) {
            currentUserId = currentUser!!.userId
        }
        // Kept in a field so that onScrolledToEnd can detach this exact instance.
        infiniteScrollListener = createInfiniteScrollListener(memberLimit - 5)
        memberListRv?.setAdapter(filterListAdapter)
        return mView
    }

    /**
     * Set only through setFilterList; the adapter receives this same list object.
     */
    internal var filterList: ArrayList<LykMindedUser>? = null
    private var filterDetails: LykMindedUser? = null

    /**
     * Stores the references as given, so later changes to the caller's list or filter object are
     * seen here and in the adapter.
     */
    fun setFilterList(filterList: ArrayList<LykMindedUser>?, filterDetails: LykMindedUser?) {
        try {
            this.filterList = filterList
            this.filterDetails = filterDetails
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes the chosen user's id into the shared filterDetails and passes that same object on, so
     * the caller's filter object is changed too. If filterDetails is null, the exception is caught
     * and no navigation happens.
     */
    fun openLykMindedDetails(user: LykMindedUser, position: Int) {
        try {
            filterDetails!!.userId = user.userId
            var fragment = LykMindedAllFragment()
            fragment.setFilterDetails(filterDetails!!)
            pushFragments(fragment, false, true, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * scrollVal is the number of items from the end at which the library reports onScrolledToEnd.
     */
    private fun createInfiniteScrollListener(scrollVal: Int): InfiniteScrollListener {
        return object : InfiniteScrollListener(scrollVal, layoutManager) {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
            }

            /**
             * Detaches itself while a list exists, then asks the inherited refreshView to redraw
             * from the first visible row.
             */
            override fun onScrolledToEnd(firstVisibleItemPosition: Int) {
                try {
                    if (filterList != null) {
                        memberListRv!!.removeOnScrollListener(infiniteScrollListener!!)
                    }
                    refreshView(memberListRv, filterListAdapter, firstVisibleItemPosition)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * shouldAdd is true, so Back returns to this list.
     */
    private val tabFilterBtnListener = View.OnClickListener {
        try {
            pushFragments(LykMindedFilterFragment(), false, true, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same back-stack behaviour as the filter tab, but opens the map screen.
     */
    private val tabMapBtnListener = View.OnClickListener {
        try {
            pushFragments(LykMindedMapFragment(), false, true, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The keyboard is hidden first so it does not stay open over the previous screen.
     */
    private val backArrowClickListener = View.OnClickListener {
        try {
            hideSoftKeyBoard()
            TagsActivity.tagsActivity.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shared by the popup background and its cancel button, so tapping outside the options closes
     * them the same way as Cancel.
     */
    private val morePopupListener = View.OnClickListener {
        try {
            morePopup!!.setVisibility(View.GONE)
            hideSoftKeyBoard()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Closes the keyboard whenever the fragment leaves the screen.
     */
    override fun onStop() {
        super.onStop()
        hideSoftKeyBoard()
    }

    /**
     * Replaces whatever is in realtabcontent. With shouldAdd true, the transaction is pushed onto
     * the "tagActivityStack" entry. Otherwise the whole back stack is popped inclusively before
     * committing, which makes the new fragment the root. shouldAnimate is not read. A null
     * fragment or activity throws, and the exception is caught and printed.
     */
    fun pushFragments(fragment: Fragment?, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            val ft = activity!!.supportFragmentManager.beginTransaction()
            ft.replace(R.id.realtabcontent, fragment!!, tag)
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit()
            } else {
                activity?.supportFragmentManager?.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Block popup views, bound in onCreateView; no listeners are attached to them here.
     */
    private var blockPopup: RelativeLayout? = null
    private var blockUserName: TextView? = null
    private var blockUserText: TextView? = null
    private var cancelBlockBtn: TextView? = null
    private var blockBtn: TextView? = null

    /**
     * Remembers the user and the row for the popup's actions and shows the user's first name in
     * the popup.
     */
    fun showMoreOptions( user: User, removePosition: Int) {
        try {
            morePopup!!.setVisibility(View.VISIBLE)
            this.user = user
            this.removePosition = removePosition
            userNameInPopup!!.setText(user.getFirstName())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
