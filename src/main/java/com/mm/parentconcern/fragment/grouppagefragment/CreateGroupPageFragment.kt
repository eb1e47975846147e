/*
 * Shows a form for creating a group page, with a required name, optional information and a group
 * kind picked from an icon spinner, then passes the result to the cover-picture step. onCreateView
 * binds the views, attaches the text watchers and click listeners, fills the spinner, preselects
 * its first title and creates an empty GroupPage. Typing in either field clears the error styling
 * and shows that field's top label only while it has text. Pressing Next runs isAllValid, which
 * trims both fields and stores them in groupNameStr and groupInfoStr, then setGroupDetails, which
 * copies those strings and the spinner choice into the shared groupPage, so the two must run in
 * that order before the fragment is replaced.
 */
package com.mm.parentconcern.fragment.grouppagefragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.grouppageadapter.CustomGroupSpinnerAdapter
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.model.GroupPage
import com.mm.parentconcern.model.RowItem
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService

class CreateGroupPageFragment : TagsBaseFragment() {

    private var mContext: CreateGroupPageFragment? = null
    private var mView: View? = null
    private var backArrow: ImageView? = null
    private var cancelBtn: TextView? = null
    private var nextBtn: LinearLayout? = null
    private var scrollView: ScrollView? = null
    private var groupNameBox: RelativeLayout? = null
    private var errorGroupName: RelativeLayout? = null
    private var topGroupName: RelativeLayout? = null
    private var groupInfoBox: RelativeLayout? = null
    private var errorGroupInfo: RelativeLayout? = null
    private var topGroupInfo: RelativeLayout? = null
    private var groupName: EditText? = null
    private var groupInfo: EditText? = null
    private var spinner: Spinner? = null
    private var errorGroupNameText: AppCompatTextView? = null
    private var topGroupNameText: AppCompatTextView? = null
    private var errorGroupInfoText: AppCompatTextView? = null
    private var topGroupInfoText: AppCompatTextView? = null
    private var selectionTypeStr: String? = null
    private var groupNameStr: String? = null
    private var groupInfoStr: String? = null
    private var groupPage: GroupPage? = null
    private var currentUser: User? = null


    /**
     * Titles and images are paired by index, since setCustomSpinner reads images[i] for each
     * titles[i], so both arrays must keep the same length and order. The titles must also match
     * the when branches in setGroupDetails exactly, or the chosen kind leaves selectionType and
     * closeType unset.
     */
    private val titles = arrayOf("Close", "Close Private", "Family", "Likeminded", "Likeminded Private")
    private val images = arrayOf(
        R.drawable.ic_close,
        R.drawable.ic_close_private,
        R.drawable.ic_family,
        R.drawable.ic_likeminded,
        R.drawable.ic_likeminded_private
    )
    /**
     * Stays null until setCustomSpinner fills it, and onCreateView reads index 0 right after that
     * call.
     */
    private var rowItems: ArrayList<RowItem>? = null

    /**
     * The back arrow and the cancel button share this listener, and it hides the keyboard before
     * leaving the screen.
     */
    private val backArrowClickListener = View.OnClickListener {
        try {
            hideSoftKeyBoard()
            activity!!.onBackPressed()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The same groupPage instance is filled here and handed on, so the next fragment sees the
     * name, information and type codes. Passing true for shouldAdd records a back stack entry, so
     * going back returns to this form.
     */
    private val nextBtnClickListener = View.OnClickListener {
        try {
            if (isAllValid()) {
                setGroupDetails()
                hideSoftKeyBoard()
                val groupCoverPictureFragment = GroupCoverPictureFragment()
                groupCoverPictureFragment.setGroup(groupPage)
                pushFragments(groupCoverPictureFragment, false, true, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val groupNameWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        // Every edit clears the error state of both fields. The label test counts raw length, so
        // text made only of spaces still shows the label, although isAllValid later trims it to
        // empty.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                errorRemove()
                if (s.isNotEmpty()) {
                    topGroupName!!.visibility = View.VISIBLE
                } else {
                    topGroupName!!.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }

    private val groupInfoWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        // This works the same as the name watcher, but it toggles the information field's top
        // label.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                errorRemove()
                if (s.isNotEmpty()) {
                    topGroupInfo!!.visibility = View.VISIBLE
                } else {
                    topGroupInfo!!.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_create_group_page, container, false)
        mContext = this

        // Hides the activity's bar and tab strip while this form is open.
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false,0);
        currentUser = GlobalDataService.getInstance().currentUser
        backArrow = mView?.findViewById(R.id.backArrow)
        groupNameBox = mView?.findViewById(R.id.groupNameBox)
        errorGroupName = mView?.findViewById(R.id.errorGroupName)
        topGroupName = mView?.findViewById(R.id.topGroupName)
        groupInfoBox = mView?.findViewById(R.id.groupInfoBox)
        errorGroupInfo = mView?.findViewById(R.id.errorGroupInfo)
        topGroupInfo = mView?.findViewById(R.id.topGroupInfo)
        groupName = mView?.findViewById(R.id.groupName)
        groupInfo = mView?.findViewById(R.id.groupInfo)
        errorGroupNameText = mView?.findViewById(R.id.errorGroupNameText)
        topGroupNameText = mView?.findViewById(R.id.topGroupNameText)
        errorGroupInfoText = mView?.findViewById(R.id.errorGroupInfoText)
        topGroupInfoText = mView?.findViewById(R.id.topGroupInfoText)
        spinner = mView?.findViewById(R.id.spinner)
        nextBtn = mView?.findViewById(R.id.nextBtn)
        scrollView = mView?.findViewById(R.id.scrollView)
        cancelBtn = mView?.findViewById(R.id.cancelBtn)

        groupName?.addTextChangedListener(groupNameWatcher)
        groupInfo?.addTextChangedListener(groupInfoWatcher)
        backArrow?.setOnClickListener(backArrowClickListener)
        cancelBtn?.setOnClickListener(backArrowClickListener)
        nextBtn?.setOnClickListener(nextBtnClickListener)

        setCustomSpinner()
        // This is the default kind, used if Next is pressed before the spinner reports a
        // selection. With the current titles, it is "Close".
        selectionTypeStr = rowItems!![0].getTitle()
        // A fresh, empty GroupPage is created each time the view is built, and setGroupDetails
        // fills it only when Next is pressed.
        groupPage = GroupPage()
        return mView
    }


    private fun setCustomSpinner() {
        try {
            rowItems = ArrayList()
            var i = 0
            val length = titles.size
            // Builds one RowItem for each title, together with the icon at the same index.
            while (i < length) {
                val item = RowItem(titles[i], images[i])
                rowItems!!.add(item)
                i++
            }


            val customGroupSpinnerAdapter = CustomGroupSpinnerAdapter(activity!!, rowItems!!)
            spinner!!.adapter = customGroupSpinnerAdapter
            // Each selection stores the title at the chosen position, which setGroupDetails later
            // turns into type codes.
            spinner!!.onItemSelectedListener = object :
                AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    try {
                        selectionTypeStr = rowItems!![position].getTitle()
                    } catch (e: Exception) {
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
     * Maps the chosen title to two string codes. Close gives "2"/"1", Close Private gives "2"/"0",
     * Likeminded gives "3"/"1" and Likeminded Private gives "3"/"0", so the Private variants
     * differ only by closeType "0". Family gives selectionType "1" and clears closeType to null.
     * An unrecognised or null title changes neither field.
     */
    private fun setGroupDetails() {
        try {
            groupPage!!.groupPageName = groupNameStr
            groupPage!!.groupInformation = groupInfoStr
            if (selectionTypeStr != null) {
                when (selectionTypeStr){
                    "Close" -> {
                        groupPage!!.selectionType = "2"
                        groupPage!!.closeType = "1"
                    }
                    "Close Private" -> {
                        groupPage!!.selectionType = "2"
                        groupPage!!.closeType = "0"
                    }
                    "Likeminded" -> {
                        groupPage!!.selectionType = "3"
                        groupPage!!.closeType = "1"
                    }
                    "Likeminded Private" -> {
                        groupPage!!.selectionType = "3"
                        groupPage!!.closeType = "0"
                    }
                    "Family" -> {
                        groupPage!!.selectionType = "1"
                        groupPage!!.closeType = null
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the group name is required, and the information may be empty. Both trimmed values are
     * stored as a side effect for setGroupDetails. Any exception is printed and counts as invalid.
     */
    private fun isAllValid(): Boolean {
        try {
            val value = groupName!!.text.toString()
            var lastIndex: Int = value.length - 1
            var foundStart = false
            var start = 0
            // Trims characters at or below the space character from both ends. The loop first
            // moves start past leading blanks, then moves lastIndex back past trailing ones. For
            // example, with "  ab " lastIndex starts at 4 and start moves 0→1→2 at 'a'. Then index
            // 4 is a space, so lastIndex becomes 3, and 'b' stops the loop, giving subSequence(2,
            // 4) = "ab".
            while (start <= lastIndex) {
                val index = if (foundStart) lastIndex else start
                val match = value[index] <= 32.toChar()
                if (!foundStart) {
                    if (!match) {
                        foundStart = true
                    } else {
                        start++
                    }
                } else {
                    if (!match) {
                        break
                    }
                    lastIndex--
                }
            }
            // subSequence end is exclusive, hence lastIndex + 1. For empty input start is 0 and
            // lastIndex is -1, so the range is 0..0 and the result is "".
            val valTrim = value.subSequence(start, lastIndex + 1).toString()
            groupNameStr = valTrim

            // Applies the same two-ended trim to the information text, whose result is stored but
            // not checked.
            val value1 = groupInfo!!.text.toString()
            var lastIndex1: Int = value1.length - 1
            var foundStart1 = false
            var start1 = 0
            while (start1 <= lastIndex1) {
                val index = if (foundStart1) lastIndex1 else start1
                val match = value1[index] <= 32.toChar()
                if (!foundStart1) {
                    if (!match) {
                        foundStart1 = true
                    } else {
                        start1++
                    }
                } else {
                    if (!match) {
                        break
                    }
                    lastIndex1--
                }
            }
            val valTrim1 = value1.subSequence(start1, lastIndex1 + 1).toString()
            groupInfoStr = valTrim1

            // After the assignment above, groupNameStr is never null, so in practice only the
            // empty case shows the red border and message and moves focus back to the name field.
            if (groupNameStr == null || groupNameStr!!.isEmpty()) {
                errorGroupName!!.visibility = View.VISIBLE
                groupNameBox!!.setBackgroundResource(R.drawable.red_edittext_border)
                errorGroupNameText!!.text = "Please enter group name"
                focusOnView(groupName)
                return false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

        return true
    }

    /**
     * The work is posted to the ScrollView so that it runs after pending layout. It focuses the
     * field, scrolls to the field's bottom coordinate and opens the keyboard for it. A null field
     * fails inside the posted block, where the exception is only printed.
     */
    private fun focusOnView(currentEt: EditText?) {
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
     * Resets both fields to the gray border and hides both error rows, whichever field triggered
     * the call.
     */
    private fun errorRemove() {
        try {
            errorGroupName!!.visibility = View.GONE
            groupNameBox!!.setBackgroundResource(R.drawable.gray_edittext_border)
            errorGroupInfo!!.visibility = View.GONE
            groupInfoBox!!.setBackgroundResource(R.drawable.gray_edittext_border)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces whatever is in the realtabcontent container with the given fragment. When shouldAdd
     * is true, the change is added to the back stack under "tagActivityStack". Otherwise the whole
     * back stack is popped first, so the new fragment becomes the bottom screen. A null fragment
     * throws at the replace call, which is caught and printed, so no transaction is committed.
     */
    fun pushFragments(fragment: Fragment?, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            val transaction = activity!!.supportFragmentManager.beginTransaction()
            transaction.replace(R.id.realtabcontent, fragment!!, tag)
            if (shouldAdd) {
                transaction.addToBackStack("tagActivityStack").commit()
            } else {
                activity!!.supportFragmentManager.popBackStack(
                    null,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
                transaction.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
