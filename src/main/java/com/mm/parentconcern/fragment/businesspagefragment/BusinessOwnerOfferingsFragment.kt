/*
 * Shows a business owner's offerings screen: it hides the host activity's bar and tabs, binds the
 * header views, and fills two product lists, one scrolling horizontally for top sellers and one
 * vertical for all products. Both adapters are built with this fragment instance. Navigation taps
 * go through pushFragments, which swaps the fragment in the realtabcontent container and records
 * the change on the back stack, so Back returns here. The product options menu from moreInfoPopup
 * can open a delete confirmation dialog. That dialog is held in deleteProductPopup, and the cancel
 * and delete listeners close it through that same field.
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
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.facebook.FacebookSdk
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.businesspageadapter.AllProductAdapter
import com.mm.parentconcern.adapter.businesspageadapter.TopSellingProductAdapter
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.lib.Utils

class BusinessOwnerOfferingsFragment : TagsBaseFragment() {

    /**
     * Holds this fragment itself, not an Android Context; it is set in onCreateView and handed to
     * both adapters.
     */
    private var mContext: BusinessOwnerOfferingsFragment? = null
    private var mView: View? = null

    private var coverImage : ImageView? = null
    private var profileImage : ImageView? = null
    private var backArrow : ImageView? = null
    private var moreBtn : ImageView? = null
    private var profileImageBtn : ImageView? = null
    private var coverImageBtn : ImageView? = null

    private var userName : TextView? = null
    private var businessEmail : EditText? = null
    private var editBox : LinearLayout? = null
    private var verifyBusinessEmailBox : LinearLayout? = null
    private var verifyNowBtn : LinearLayout? = null
    private var activityTab : LinearLayout? = null
    private var aboutTab : LinearLayout? = null
    private var addOfferingsBtn : LinearLayout? = null

    private var topSellingProductsRv : RecyclerView? = null
    private var allProductsRv : RecyclerView? = null

    private var topProductSeeAllBtn : TextView? = null
    private var allProductSeeAllBtn : TextView? = null

    /**
     * The lateinit managers and adapters are assigned only in onCreateView, so reading them before
     * the view is created throws UninitializedPropertyAccessException.
     */
    private lateinit var topProductManager: LinearLayoutManager
    private lateinit var allProductManager: LinearLayoutManager

    private lateinit var sellingProductAdapter : TopSellingProductAdapter
    private lateinit var allProductAdapter : AllProductAdapter

    /**
     * The delete confirmation dialog now on screen, or null if none was opened; it is replaced
     * each time the dialog is reopened.
     */
    private var deleteProductPopup : PopupWindow? = null

    /**
     * The listener properties are set by their initializers when the fragment is constructed, so
     * they are already non-null here when they are attached to the views.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_business_owner_offerings, container, false)
        mContext = this

        // Hides the activity's top bar and tab strip for this screen; nothing in this fragment
        // shows them again.
        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false, 0)

        coverImage = mView?.findViewById(R.id.coverImage)
        profileImage = mView?.findViewById(R.id.profileImage)
        backArrow = mView?.findViewById(R.id.backArrow)
        moreBtn = mView?.findViewById(R.id.moreBtn)
        profileImageBtn = mView?.findViewById(R.id.profileImageBtn)
        coverImageBtn = mView?.findViewById(R.id.coverImageBtn)

        userName = mView?.findViewById(R.id.userName)
        editBox = mView?.findViewById(R.id.editBox)
        verifyBusinessEmailBox = mView?.findViewById(R.id.verifyBusinessEmailBox)
        verifyNowBtn = mView?.findViewById(R.id.verifyNowBtn)
        activityTab = mView?.findViewById(R.id.activityTab)
        aboutTab = mView?.findViewById(R.id.aboutTab)

        businessEmail = mView?.findViewById(R.id.businessEmail)

        topSellingProductsRv = mView?.findViewById(R.id.topSellingProductsRv)
        allProductsRv = mView?.findViewById(R.id.allProductsRv)
        addOfferingsBtn = mView?.findViewById(R.id.addOfferingsBtn)

        topProductSeeAllBtn = mView?.findViewById(R.id.topProductSeeAllBtn)
        allProductSeeAllBtn = mView?.findViewById(R.id.allProductSeeAllBtn)

        editBox?.setOnClickListener(editBoxListener)
        verifyNowBtn?.setOnClickListener(verifyNowBtnListener)
        activityTab?.setOnClickListener(activityTabListener)
        aboutTab?.setOnClickListener(aboutTabListener)
        backArrow?.setOnClickListener(backArrowClickListener)
        moreBtn?.setOnClickListener(moreBtnListener)
        profileImage?.setOnClickListener(profileImageListener)
        coverImageBtn?.setOnClickListener(coverImageBtnListener)
        addOfferingsBtn?.setOnClickListener(addOfferingsBtnListener)

        topProductSeeAllBtn?.setOnClickListener(topProductSeeAllListener)
        allProductSeeAllBtn?.setOnClickListener(allProductSeeAllListener)

        // The top-selling list scrolls horizontally; the all-products manager uses the default
        // vertical orientation.
        topProductManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // mContext was assigned just above, so the non-null assertion cannot fail here.
        sellingProductAdapter = TopSellingProductAdapter(mContext!!)
        topSellingProductsRv?.layoutManager = topProductManager
        topSellingProductsRv?.adapter = sellingProductAdapter

        allProductManager = LinearLayoutManager(activity)
        allProductAdapter = AllProductAdapter(mContext!!)
        allProductsRv?.layoutManager = allProductManager
        allProductsRv?.adapter = allProductAdapter

        return mView
    }

    var editBoxListener: View.OnClickListener = View.OnClickListener {

    }

    var verifyNowBtnListener: View.OnClickListener = View.OnClickListener {

    }

    /**
     * Navigation listeners pass shouldAdd true, so the target is pushed onto the back stack and
     * Back returns to this screen; any failure is only printed.
     */
    var activityTabListener: View.OnClickListener = View.OnClickListener {
        try {
            pushFragments(BusinessOwnerActivityFragment(), false, true, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var aboutTabListener : View.OnClickListener = View.OnClickListener {
        try {
            pushFragments(BusinessOwnerAboutFragment(), false, true, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var aboutSeeAllBtnListener : View.OnClickListener = View.OnClickListener {

    }

    var peopleSeeAllBtnListener : View.OnClickListener = View.OnClickListener {

    }

    var backArrowClickListener : View.OnClickListener = View.OnClickListener {
        try {
            // The keyboard is hidden first so it does not stay open over the previous screen; if
            // the fragment is detached, activity!! throws and the exception is caught.
            hideSoftKeyBoard()
            activity!!.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the product details screen through the same back-stack push that the tab listeners
     * use.
     */
    fun showProductDetails() {
        try {
            pushFragments(ProductDetailsFragment(), false, true, null)
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds a focusable options menu sized to its content and drops it down from the anchor view;
     * a new popup is built on every call.
     */
    fun moreInfoPopup(anchor: View, position: Int) {
        try {
            // The inflater comes from the Facebook SDK's application context rather than from the
            // host activity.
            val layoutInflater = FacebookSdk.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = layoutInflater.inflate(R.layout.popup_more_option_top_product, null)

            val checkPopup = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
            // The content is measured before it is shown so that its measured width is known when
            // the horizontal offset is computed below.
            view.measure(Utils.makeDropDownMeasureSpec(checkPopup.getWidth()), Utils.makeDropDownMeasureSpec(checkPopup.getHeight()))

            // The x offset is in pixels. With a popup 300 wide and an anchor 48 wide, it is
            // -300+48+10 = -242, so the popup's right edge lands 10 px past the anchor's right
            // edge. The y offset of -17 lifts the popup 17 px.
            checkPopup.showAsDropDown(anchor, -checkPopup.getContentView().getMeasuredWidth() + anchor.measuredWidth + 10, -17)

            val boostBtn = view.findViewById<TextView>(R.id.boostBtn)
            val editBtn = view.findViewById<TextView>(R.id.editBtn)
            val shareBtn = view.findViewById<TextView>(R.id.shareBtn)
            val deleteBtn = view.findViewById<TextView>(R.id.deleteBtn)

            // The boost, edit and share options only close the menu.
            boostBtn.setOnClickListener {
                try {
                    checkPopup.dismiss()
                } catch (e : Exception) {
                    e.printStackTrace()
                }
            }

            editBtn.setOnClickListener {
                try {
                    checkPopup.dismiss()
                } catch (e : Exception) {
                    e.printStackTrace()
                }
            }

            shareBtn.setOnClickListener {
                try {
                    checkPopup.dismiss()
                } catch (e : Exception) {
                    e.printStackTrace()
                }
            }

            // The menu is closed before the confirmation opens, so only one of the two popups is
            // on screen at a time.
            deleteBtn.setOnClickListener {
                try {
                    checkPopup.dismiss()

                    deleteProductPopup()
                } catch (e : Exception) {
                    e.printStackTrace()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a full-screen delete confirmation dialog. Any dialog already held in
     * deleteProductPopup is dismissed first, so repeated calls never stack dialogs.
     */
    private fun deleteProductPopup() {
        try {
            val layoutInflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val view = layoutInflater.inflate(R.layout.popup_delete_product, null)

            if (deleteProductPopup != null) {
                deleteProductPopup?.dismiss()
            }
            deleteProductPopup = PopupWindow(activity)
            deleteProductPopup?.contentView = view
            // With match-parent width and height the popup covers the whole window, and the
            // transparent background leaves only the inflated layout visible.
            deleteProductPopup?.width = RelativeLayout.LayoutParams.MATCH_PARENT
            deleteProductPopup?.height = RelativeLayout.LayoutParams.MATCH_PARENT
            deleteProductPopup?.isFocusable = true
            deleteProductPopup?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // With no gravity and offsets 0,0, the dialog is placed at the window's top-left
            // corner.
            deleteProductPopup?.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0)

            val productPopup = view.findViewById<RelativeLayout>(R.id.productPopup)

            val cancelPopup = view.findViewById<ImageView>(R.id.cancelPopup)
            val productImage = view.findViewById<ImageView>(R.id.productImage)

            val productName = view.findViewById<TextView>(R.id.productName)
            val productPrice = view.findViewById<TextView>(R.id.productPrice)
            val deleteProductBtn = view.findViewById<TextView>(R.id.deleteProductBtn)
            val cancelBtn = view.findViewById<TextView>(R.id.cancelBtn)

            // Tapping the dialog's root layout, the cancel text or the close icon all dismiss it
            // through the same listener.
            productPopup.setOnClickListener(cancelProductListener)
            cancelBtn.setOnClickListener(cancelProductListener)
            cancelPopup.setOnClickListener(cancelProductListener)
            deleteProductBtn.setOnClickListener(deleteProductBtnListener)

        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    var moreBtnListener : View.OnClickListener = View.OnClickListener {

    }

    var profileImageListener : View.OnClickListener = View.OnClickListener {

    }

    var coverImageBtnListener : View.OnClickListener = View.OnClickListener {

    }

    var addOfferingsBtnListener : View.OnClickListener = View.OnClickListener {
        try {
            pushFragments(BusinessAddFragment(), false, true, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var topProductSeeAllListener : View.OnClickListener = View.OnClickListener {
        try {
            pushFragments(BusinessTopSellingProductFragment(), false, true, null)
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    var allProductSeeAllListener : View.OnClickListener = View.OnClickListener {

    }

    /**
     * The non-null assertion throws if no dialog was ever opened; the exception is caught and
     * printed. The dialog's own views only exist after deleteProductPopup has set the field.
     */
    var cancelProductListener : View.OnClickListener = View.OnClickListener {
        try {
            deleteProductPopup!!.dismiss()
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Confirming the delete closes the dialog through the same path as cancelling.
     */
    var deleteProductBtnListener : View.OnClickListener = View.OnClickListener {
        try {
            deleteProductPopup!!.dismiss()
        } catch (e : Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Replaces the content of realtabcontent with the given fragment. A null fragment fails on the
     * assertion, and the exception is caught and printed.
     */
    fun pushFragments(fragment: Fragment?, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            val manager = activity!!.supportFragmentManager
            val ft = manager.beginTransaction()
            ft.replace(R.id.realtabcontent, fragment!!, tag)
            // If shouldAdd is true, the transaction goes on the back stack under the name
            // "tagActivityStack", so Back reverses it.
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit()
            } else {
                // Otherwise the whole back stack is popped (a null name with the inclusive flag)
                // before the commit, so the new fragment becomes the root. Both operations are
                // queued, so the pop runs before the replace.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
