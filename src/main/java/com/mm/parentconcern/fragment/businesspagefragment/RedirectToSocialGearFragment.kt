/*
 * Shows a screen that hides TagsActivity's bar and tabs and lets the logo restart TagsActivity as
 * a new, cleared task. pushFragments swaps the fragment in realtabcontent, either pushing onto or
 * clearing the back stack.
 */
package com.mm.parentconcern.fragment.businesspagefragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.fragment.TagsBaseFragment

class RedirectToSocialGearFragment : TagsBaseFragment() {


    private var mView: View? = null

    private var backArrow: ImageView? = null

    private var mainLogo: ImageView? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false; the fragment manager attaches the view.
        mView = inflater.inflate(R.layout.fragment_redirect_to_social_gear, container, false)
        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false, 0);
        backArrow = mView?.findViewById(R.id.backArrow)
        mainLogo = mView?.findViewById(R.id.mainLogo)


        mainLogo?.setOnClickListener(mainLogoClickListener)

        return mView
    }



    /**
     * Hides the keyboard, then starts TagsActivity in a fresh task with the right-to-left slide
     * animation.
     */
    var mainLogoClickListener = View.OnClickListener {
        try {
            hideSoftKeyBoard()
            val i = Intent(activity, TagsActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(i)
            activity!!.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Same navigation helper as in the product screen: when shouldAdd is true it replaces and
     * stacks, otherwise it clears the back stack before committing.
     */
    fun pushFragments(
        fragment: Fragment?,
        shouldAnimate: Boolean,
        shouldAdd: Boolean,
        tag: String?
    ) {
        try {
            val manager = activity!!.supportFragmentManager
            val ft = manager.beginTransaction()
            ft.replace(R.id.realtabcontent, fragment!!, tag)
            if (shouldAdd)
                ft.addToBackStack("tagActivityStack").commit()
            else {
                // Pops every back stack entry, queued ahead of the commit so the new fragment
                // becomes the root.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
