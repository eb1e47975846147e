/*
 * Shows a group's members in four tabs, All, Admins, Invited and Blocked, through a ViewPager fed
 * by GroupLandingAdapter. onCreateView inflates the layout, hides the activity's bar and tab strip
 * through TagsActivity, binds the header buttons and then builds the pager. The group id passed to
 * setGroupPageId is kept both in a field and in the arguments bundle, and setupViewPager hands it
 * to each member fragment. pushFragments and pushAddFragments put another fragment into the
 * activity's realtabcontent container, either on the back stack or after clearing it.
 */
package com.mm.parentconcern.fragment.grouppagefragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.grouppageadapter.GroupLandingAdapter
import com.mm.parentconcern.fragment.TagsBaseFragment

class GroupMemberLandingFragment : TagsBaseFragment() {
    private var mView: View? = null
    private var viewpager: ViewPager? = null
    private var tabs: TabLayout? = null
    private var backArrow: ImageView? = null
    private var searchBtn: ImageView? = null
    private var filterBtn: ImageView? = null
    private var addMoreMember: ImageView? = null
    private var groupPageId: String?=null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_group_page_member_landing, container, false)
        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false, 0)
        viewpager=mView?.findViewById(R.id.viewpager)
        tabs=mView?.findViewById(R.id.tabs)
        backArrow=mView?.findViewById(R.id.backArrow)
        searchBtn=mView?.findViewById(R.id.searchBtn)
        filterBtn=mView?.findViewById(R.id.filterBtn)
        addMoreMember=mView?.findViewById(R.id.addMoreMember)


        /** Setting click listener */
        backArrow?.setOnClickListener(backArrowClickListener)
        // The listener properties are declared below but are set when the fragment is constructed,
        // so they already hold values when onCreateView runs.
        searchBtn?.setOnClickListener(searchBtnListener)
        filterBtn?.setOnClickListener(filterBtnListener)
        addMoreMember?.setOnClickListener(addMoreMemberListener)


        /** Setup View Pager */
        setupViewPager()

        return mView
    }

    //backarrow
    private val backArrowClickListener = View.OnClickListener {
        // The keyboard is hidden before the activity handles back; activity!! throws when the
        // fragment is detached, and the catch only logs it.
        try {
            hideSoftKeyBoard();
            activity!!.onBackPressed()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /** FilterBtn Listener  */
    private val filterBtnListener = View.OnClickListener {
        try {

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** AddMore Listener  */
    private val addMoreMemberListener = View.OnClickListener {
        try {

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**Search  Btn Listener  */
    private val searchBtnListener = View.OnClickListener {
        try {

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The field is set first. A new bundle is assigned only when there are no arguments, and that
     * assignment throws once the fragment is added and its state saved, so in that case only the
     * field keeps the id.
     */
    fun setGroupPageId(groupPageId: String?) {
        try {
            this.groupPageId = groupPageId
            (arguments ?: Bundle().also { arguments = it }).putString("groupPageId", groupPageId)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun setupViewPager() {

        try {
            // Every member tab gets the group id held at this point, so setGroupPageId must be
            // called before the view is created; the id is kept in the arguments when recreated.
            if (groupPageId == null) groupPageId = arguments?.getString("groupPageId")
            // Using the child fragment manager makes the tab fragments nested inside this fragment
            // rather than in the activity.
            val adapter = GroupLandingAdapter(childFragmentManager, 0)
            val allMembersFragment= AllMembersFragment()
            allMembersFragment.setGroupPageId(groupPageId)
            val adminMembersFragment=AdminMembersFragment()
            adminMembersFragment.setGroupPageId(groupPageId)
            val invitedMemberFragment=InvitedMembersFragment()
            invitedMemberFragment.setGroupPageId(groupPageId)
            val blockMembersFragment=BlockMembersFragment()
            blockMembersFragment.setGroupPageId(groupPageId)
            // The order of the addFragment calls sets tab position and title: All is position 0
            // and Blocked is position 3.
            adapter.addFragment(allMembersFragment, "All")
            adapter.addFragment(adminMembersFragment, "Admins")
            adapter.addFragment(invitedMemberFragment, "Invited")
            adapter.addFragment(blockMembersFragment, "Blocked")
            // setupWithViewPager reads the tab titles from the adapter, so it must run after the
            // adapter is set; if a view is missing, !! throws and the catch leaves the pager
            // empty.
            viewpager!!.adapter= adapter
            tabs!!.setupWithViewPager(viewpager)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /** Navigate to another fragment  */
    fun pushFragments(fragment: Fragment?, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            // The fragment replaces whatever is in realtabcontent in the activity's manager. With
            // shouldAdd the change goes on the back stack; otherwise every back stack entry is
            // popped, queued before the commit, so the new fragment becomes the root.
            val manager = activity!!.supportFragmentManager
            val ft = manager.beginTransaction()
            ft.replace(R.id.realtabcontent, fragment!!, tag)
            if(shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit()
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pushAddFragments(fragment: TagsBaseFragment?, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            // This follows the same steps as pushFragments, but it adds on top and keeps the
            // current fragment. It uses the manager that holds this fragment instead of the
            // activity's.
            val manager = getFragmentManager()!!
            val ft =manager.beginTransaction()
            ft.add(R.id.realtabcontent, fragment!!,tag)
            if(shouldAdd) {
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
