/*
 * Shows a confirmation screen with TagsActivity's bar and tabs switched off, offering three
 * tappable views: the back arrow returns to the previous screen, while the logo and the OK button
 * both restart TagsActivity as the root of a fresh task. Each click handler hides the soft
 * keyboard first and catches any exception, printing it instead of crashing. pushFragments swaps a
 * fragment into the realtabcontent container, either recording the change on the back stack or
 * clearing the back stack first.
 */
package com.mm.parentconcern.fragment.businesspagefragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.fragment.TagsBaseFragment

class BusinessEmailConfirmationFragment : TagsBaseFragment() {

    private var mView: View? = null
    private var backArrow: ImageView? = null
    private var mainLogo: ImageView? = null
    private var okeyBtn: LinearLayout? = null

    var backArrowClickListener: View.OnClickListener = View.OnClickListener {
        try {
            hideSoftKeyBoard()
            // activity!! throws when the fragment is detached; the catch then prints it and the
            // tap does nothing.
            activity!!.onBackPressed()

        } catch (err: Exception) {
            err.printStackTrace()
        }
    }

    var mainLogoClickListener: View.OnClickListener = View.OnClickListener {
        try {
            hideSoftKeyBoard()
            val mIntent = Intent(activity, TagsActivity::class.java)
            // NEW_TASK together with CLEAR_TASK finishes every activity already in the task, so
            // TagsActivity starts as its only entry and back cannot return to this screen.
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(mIntent)
            // Called right after startActivity so the enter-from-right and exit-to-left animation
            // applies to this launch.
            activity!!.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        } catch (err: Exception) {
            err.printStackTrace()
        }
    }

    var okeyBtnListener: View.OnClickListener = View.OnClickListener {
        try {
            hideSoftKeyBoard()
            val mIntent = Intent(activity, TagsActivity::class.java)
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(mIntent)
            activity!!.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        } catch (err: Exception) {
            err.printStackTrace()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_business_email_confirmation, container, false)
        // Both calls pass false, so TagsActivity's bar and tabs stay hidden while this screen is
        // shown.
        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false, 0)

        backArrow = mView?.findViewById(R.id.backArrow)
        mainLogo = mView?.findViewById(R.id.mainLogo)
        okeyBtn = mView?.findViewById(R.id.okeyBtn)

        backArrow?.setOnClickListener(backArrowClickListener)
        mainLogo?.setOnClickListener(mainLogoClickListener)
        okeyBtn?.setOnClickListener(okeyBtnListener)
        return mView
    }


    fun pushFragments(fragment: Fragment?, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {

        try {
            val manager = activity!!.supportFragmentManager
            val ft = manager.beginTransaction()
            // A null fragment makes fragment!! throw before anything is committed; the catch
            // leaves the current screen in place.
            ft.replace(R.id.realtabcontent, fragment!!, tag)

            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit()
            } else {
                // Popping with a null name and POP_BACK_STACK_INCLUSIVE removes every back-stack
                // entry, so the replaced fragment cannot be reached again with back.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.commit()
            }
        } catch (err: Exception) {
            err.printStackTrace()
        }

    }
}
