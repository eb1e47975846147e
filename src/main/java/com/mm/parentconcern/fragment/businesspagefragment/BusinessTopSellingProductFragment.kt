/*
 * Shows top-selling products in a two-column grid, with a per-product options menu and a delete
 * confirmation popup. onCreateView inflates the layout, hides TagsActivity's bar and tabs, and
 * binds a TopSellingAllProductAdapter built with this fragment instance. The showProductDetails
 * and moreInfoPopup methods are public for callers that hold the fragment. The menu's delete entry
 * opens a full-screen popup stored in deleteProductPopup, which the cancel and delete listeners
 * dismiss, so that field must be set before they run. Navigation swaps the realtabcontent
 * container through pushFragments.
 */
package com.mm.parentconcern.fragment.businesspagefragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.FacebookSdk
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.businesspageadapter.TopSellingAllProductAdapter
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.lib.Utils

class BusinessTopSellingProductFragment: TagsBaseFragment(){

    private var mView: View? = null
    private var backArrow: ImageView? = null
    /**
     * Holds this fragment itself, not an Android Context; it is the argument handed to the
     * adapter.
     */
    private var mContext: BusinessTopSellingProductFragment? = null
    private var topSellingProductsRv: RecyclerView? = null
    private var sellingAllProductAdapter: TopSellingAllProductAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var moreBtn: ImageView? = null
    /**
     * The one delete confirmation popup; deleteProductPopup() dismisses and replaces it on each
     * open, so at most one is shown.
     */
    private var deleteProductPopup: PopupWindow? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        mView = inflater.inflate(R.layout.fragment_business_top_selling_product, container, false)
        // The bar and tabs stay hidden while this screen is shown.
        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false, 0)

        mContext = this

        backArrow = mView?.findViewById(R.id.backArrow)
        moreBtn = mView?.findViewById(R.id.moreBtn)
        topSellingProductsRv = mView?.findViewById(R.id.topSellingProductsRv)

        backArrow?.setOnClickListener(backArrowClickListener)
        moreBtn?.setOnClickListener(moreBtnListener)

        // The field is typed LinearLayoutManager, which works because GridLayoutManager extends
        // it; span count 2 gives two products per row.
        layoutManager = GridLayoutManager(activity, 2)
        // mContext was assigned just above, so the non-null assertion holds here.
        sellingAllProductAdapter = TopSellingAllProductAdapter(mContext!!)
        topSellingProductsRv?.layoutManager = layoutManager
        topSellingProductsRv?.adapter = sellingAllProductAdapter

        return mView
    }

    override fun onStop() {
        super.onStop()
        // Closes any open keyboard when the screen leaves the foreground, so it is not left over
        // the next screen.
        hideSoftKeyBoard()
    }

    var backArrowClickListener = View.OnClickListener{
        try {
            hideSoftKeyBoard()
            // activity!! throws if the fragment is detached; the catch prints it and nothing
            // happens.
            activity!!.onBackPressed()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    fun showProductDetails(){
        try {
            val productDetailsFragment = ProductDetailsFragment()
            // shouldAdd is true, so the details screen goes on the back stack and back returns
            // here.
            pushFragments(productDetailsFragment, false, true, null)
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    fun moreInfoPopup(anchor: View, position: Int){
        try {
            // Inflates with the application context from FacebookSdk, unlike deleteProductPopup(),
            // which uses the activity.
            val layoutInflater = FacebookSdk.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val moreInfoPopupView = layoutInflater.inflate(R.layout.popup_more_option_top_product, null)

            // Passing true makes the window focusable, so it takes key input such as back.
            val moreInfoPopup = PopupWindow(moreInfoPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            // WRAP_CONTENT is not a real size, so the content is measured here to get the width
            // that offsetX needs before showing.
            moreInfoPopupView.measure(
                    Utils.makeDropDownMeasureSpec(moreInfoPopup.width),
                    Utils.makeDropDownMeasureSpec(moreInfoPopup.height)
            )

            // Right-aligns the menu with the anchor: a 300 px menu and a 48 px anchor give -300 +
            // 48 + 10 = -242, placing the menu's right edge 10 px past the anchor's right edge.
            val offsetX: Int = -moreInfoPopup.contentView.measuredWidth + anchor.measuredWidth+10
            // Moves the menu 17 px up so it overlaps the anchor's bottom.
            val offsetY = -17

            moreInfoPopup.showAsDropDown(anchor, offsetX ,offsetY)

            val boostBtn: TextView = moreInfoPopupView.findViewById(R.id.boostBtn)
            val editBtn: TextView = moreInfoPopupView.findViewById(R.id.editBtn)
            val shareBtn: TextView = moreInfoPopupView.findViewById(R.id.shareBtn)
            val deleteBtn: TextView = moreInfoPopupView.findViewById(R.id.deleteBtn)

            boostBtn.setOnClickListener {
                try {
                    moreInfoPopup.dismiss()
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }

            editBtn.setOnClickListener {
                try {
                    moreInfoPopup.dismiss()
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }

            shareBtn.setOnClickListener {
                try {
                    moreInfoPopup.dismiss()
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }

            // The menu is dismissed first so it does not stay under the full-screen delete popup.
            deleteBtn.setOnClickListener {
                try {
                    moreInfoPopup.dismiss()
                    deleteProductPopup()
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }

        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    private fun deleteProductPopup(){
        try {
            val layoutInflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val deleteProductPopupView = layoutInflater.inflate(R.layout.popup_delete_product, null)

            // Closes any earlier popup before the reference is replaced, so none is left on screen
            // without a handle.
            deleteProductPopup?.dismiss()
            deleteProductPopup = PopupWindow(activity)
            deleteProductPopup!!.contentView = deleteProductPopupView
            // MATCH_PARENT in both directions makes the popup cover the whole window; the
            // transparent drawable means only the inflated layout is drawn.
            deleteProductPopup!!.width = ViewGroup.LayoutParams.MATCH_PARENT
            deleteProductPopup!!.height = ViewGroup.LayoutParams.MATCH_PARENT
            deleteProductPopup!!.isFocusable = true
            deleteProductPopup!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            deleteProductPopup!!.showAtLocation(deleteProductPopupView, Gravity.NO_GRAVITY, 0, 0)

            val productPopup: RelativeLayout = deleteProductPopupView.findViewById(R.id.productPopup)
            val cancelPopup: ImageView = deleteProductPopupView.findViewById(R.id.cancelPopup)
            val productImage: ImageView = deleteProductPopupView.findViewById(R.id.productImage)
            val productName: TextView = deleteProductPopupView.findViewById(R.id.productName)
            val productPrice: TextView = deleteProductPopupView.findViewById(R.id.productPrice)
            val deleteProductBtn: TextView = deleteProductPopupView.findViewById(R.id.deleteProductBtn)
            val cancelBtn: TextView = deleteProductPopupView.findViewById(R.id.cancelBtn)

            // A tap on the root layout, the cancel text or the close icon all close the popup
            // through the same listener.
            productPopup.setOnClickListener(cancelProductListener)
            cancelBtn.setOnClickListener(cancelProductListener)
            cancelPopup.setOnClickListener(cancelProductListener)

            deleteProductBtn.setOnClickListener(deleteProductBtnListener)

        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    var moreBtnListener = View.OnClickListener{ }

    /**
     * Assumes deleteProductPopup() has already assigned the field; if it is null the assertion
     * throws and the catch prints it.
     */
    var cancelProductListener = View.OnClickListener{
        try {
            deleteProductPopup!!.dismiss()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    var deleteProductBtnListener =  View.OnClickListener{
        try {
            deleteProductPopup!!.dismiss()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }



    /**
     * Replaces whatever is in realtabcontent. With shouldAdd true the transaction goes on the
     * "tagActivityStack" back stack. With false, popBackStack(null, POP_BACK_STACK_INCLUSIVE)
     * first clears every back stack entry, so the new fragment becomes the root. A null fragment
     * or detached activity throws, and the catch prints it.
     */
    fun pushFragments(fragment: Fragment?, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            val manager = activity!!.supportFragmentManager
            var ft: FragmentTransaction = manager.beginTransaction()
            ft.replace(R.id.realtabcontent, fragment!!, tag)
            if(shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit()
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.commit()
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

}
