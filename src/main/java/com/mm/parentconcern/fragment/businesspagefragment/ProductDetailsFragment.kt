/*
 * Shows one product's details, hiding the host activity's bar and tabs and filling a horizontal
 * list through OtherProductAdapter. onCreateView must run first, because it looks up the views,
 * attaches the click listeners and sets mContext, which the adapter needs. The delete control
 * opens a full-screen confirmation popup held in deleteProductPopup; each of its buttons only
 * dismisses it. The logo restarts TagsActivity as a fresh task, while the back arrow hands control
 * to the activity's own back handling. pushFragments swaps the fragment shown in the
 * realtabcontent container and either keeps or clears the back stack.
 */
package com.mm.parentconcern.fragment.businesspagefragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.businesspageadapter.OtherProductAdapter
import com.mm.parentconcern.fragment.TagsBaseFragment

class ProductDetailsFragment : TagsBaseFragment() {

    /**
     * Holds this fragment itself, assigned in onCreateView before the adapter is built, so the
     * non-null assertion when constructing OtherProductAdapter holds.
     */
    private var mContext: ProductDetailsFragment? = null
    private var mView: View? = null

    private var backArrow: ImageView? = null
    private var mainLogo: ImageView? = null

    private var productImage: ImageView? = null
    private var productName: TextView? = null
    private var productType: TextView? = null
    private var productPrice: TextView? = null
    private var descriptionTv: TextView? = null

    private var boostBtn: LinearLayout? = null
    private var editBtn: LinearLayout? = null
    private var shareBtn: LinearLayout? = null
    private var deleteBtn: LinearLayout? = null

    private var otherProductRv: RecyclerView? = null
    private var otherProductManager: LinearLayoutManager? = null
    private var otherProductAdapter: OtherProductAdapter? = null

    private var deleteProductPopup: PopupWindow? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_product_details, container, false)
        mContext = this
        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false, 0)
        backArrow = mView?.findViewById(R.id.backArrow)
        mainLogo = mView?.findViewById(R.id.mainLogo)
        productImage = mView?.findViewById(R.id.productImage)
        productName = mView?.findViewById(R.id.productName)
        productType = mView?.findViewById(R.id.productType)
        productPrice = mView?.findViewById(R.id.productPrice)
        descriptionTv = mView?.findViewById(R.id.descriptionTv)
        boostBtn = mView?.findViewById(R.id.boostBtn)
        editBtn = mView?.findViewById(R.id.editBtn)
        shareBtn = mView?.findViewById(R.id.shareBtn)
        deleteBtn = mView?.findViewById(R.id.deleteBtn)
        otherProductRv = mView?.findViewById(R.id.otherProductRv)

        backArrow?.setOnClickListener(backArrowClickListener)
        mainLogo?.setOnClickListener(mainLogoClickListener)
        boostBtn?.setOnClickListener(boostBtnListener)
        editBtn?.setOnClickListener(editBtnListener)
        shareBtn?.setOnClickListener(shareBtnListener)
        deleteBtn?.setOnClickListener(deleteBtnListener)

        // Horizontal and not reversed, so the other products scroll left to right in one row.
        otherProductManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        otherProductAdapter = OtherProductAdapter(mContext!!)
        otherProductRv?.layoutManager = otherProductManager
        otherProductRv?.adapter = otherProductAdapter


        return mView
    }

    /**
     * Hides the keyboard before back is handled so it does not stay open over the previous screen;
     * if the fragment is detached, activity!! throws and the error is only printed.
     */
    var backArrowClickListener = View.OnClickListener {
        try {
            hideSoftKeyBoard()
            activity!!.onBackPressed()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    var mainLogoClickListener = View.OnClickListener {
        try {
            hideSoftKeyBoard()
            val i = Intent(activity, TagsActivity::class.java)
            // NEW_TASK together with CLEAR_TASK discards the current task, so TagsActivity starts
            // as the only activity of a new task instead of on top of this one.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(i)
            activity!!.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    var boostBtnListener = View.OnClickListener {

    }
    var editBtnListener = View.OnClickListener {

    }
    var shareBtnListener = View.OnClickListener {

    }

    var deleteBtnListener = View.OnClickListener {
        try {

            deleteProductPopup()

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun deleteProductPopup() {

        try {
            // Inflated with a null parent because a popup content view has no parent layout to
            // attach to.
            val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.popup_delete_product,null)

            // Dismisses any popup still showing before the field is replaced, so a repeated tap
            // does not leave an earlier window on screen with no reference to close it.
            if(deleteProductPopup != null){
                deleteProductPopup!!.dismiss()
            }

            // Full-screen transparent popup asking to confirm the deletion
            deleteProductPopup = PopupWindow(activity)
            deleteProductPopup!!.contentView = layout
            deleteProductPopup!!.width = LinearLayout.LayoutParams.MATCH_PARENT
            deleteProductPopup!!.height = LinearLayout.LayoutParams.MATCH_PARENT
            // Focusable so the popup, not the screen beneath it, receives key and touch input
            // while shown.
            deleteProductPopup!!.isFocusable = true
            deleteProductPopup!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Placed at 0,0 with no gravity; with MATCH_PARENT width and height this covers the
            // whole window.
            deleteProductPopup!!.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0)


            // Views are looked up after showing; a missing id gives a null that throws on the
            // listener calls below and is caught and printed.
            val productPopup = layout.findViewById<RelativeLayout>(R.id.productPopup)
            val cancelPopup = layout.findViewById<ImageView>(R.id.cancelPopup)
            val productImage = layout.findViewById<ImageView>(R.id.productImage)
            val productName = layout.findViewById<TextView>(R.id.productName)
            val productPrice = layout.findViewById<TextView>(R.id.productPrice)
            val deleteProductBtn = layout.findViewById<TextView>(R.id.deleteProductBtn)
            val cancelBtn = layout.findViewById<TextView>(R.id.cancelBtn)

            // The outer container, the cancel button and the close icon share one listener, so
            // tapping any of them closes the popup.
            productPopup.setOnClickListener(cancelProductListener)
            cancelBtn.setOnClickListener(cancelProductListener)
            cancelPopup.setOnClickListener(cancelProductListener)
            deleteProductBtn.setOnClickListener(deleteProductBtnListener)

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    var cancelProductListener = View.OnClickListener {
        try {

            // The popup field is always set here, since this listener is attached only after the
            // popup is created.
            deleteProductPopup!!.dismiss()

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    var deleteProductBtnListener = View.OnClickListener {
        try {

            // Only dismisses the confirmation popup; nothing else happens in this handler.
            deleteProductPopup!!.dismiss()

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces whatever fragment is in realtabcontent with fragment, under tag. With shouldAdd
     * true the transaction is pushed on the back stack "tagActivityStack", so back returns to the
     * current screen; with false the whole stack is cleared first and the new fragment becomes the
     * root. A null fragment throws at fragment!!, and the error is printed.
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
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry; it is queued before
                // ft.commit, so the pop runs before the replacement.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
