/*
 * Shows a form for adding a product or service listing inside TagsActivity's tab content area.
 * onCreateView inflates the layout, stores its views in nullable fields, attaches click listeners
 * and text watchers, and fills the business type spinner; the category spinner is filled only when
 * the category box is tapped. Each form field has an error row and a "top" label row: the watchers
 * show the label while the field holds text, and any edit hides the error rows. Choosing a
 * business type rewrites the field hints and label texts, while the back arrow, the logo and
 * pushFragments move to other screens. Each handler wraps its work in try/catch and prints the
 * stack trace, so a null view or a detached activity ends that handler early instead of crashing
 * the app.
 */
package com.mm.parentconcern.fragment.businesspagefragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.service.GlobalDataService
import java.util.Locale

class BusinessAddFragment : TagsBaseFragment() {

    /**
     * Root view inflated in onCreateView; every view field below is looked up from it there, so
     * the handlers' !! dereferences depend on onCreateView having run first.
     */
    private var mView: View?=null
    private var backArrow: ImageView?= null
    private var mainLogo: ImageView?= null
    private var businessImage: ImageView?= null
    private var addImageBtn: TextView?= null
    private var businessTypeSpn: Spinner?= null
    private var categorySpn: Spinner?= null
    private var businessArrow: ImageView?= null
    private var categoryTv: TextView?= null
    private var categoryArrow: ImageView?= null
    private var title: EditText?= null
    private var description: EditText?= null
    private var price: EditText?= null
    private var resetBtn: TextView?= null
    private var submitBtn: LinearLayout?= null
    /**
     * Rebuilt from scratch each time initializeBusinessCategorySpinner runs, so it never
     * accumulates duplicate entries.
     */
    private var categoryList: ArrayList<String>?= null
    private var categoryBox: RelativeLayout?= null
    private var businessTypeList: ArrayList<String>?= null

    /**
     * Fields come in error/top pairs, one pair per form field: the error row holds a validation
     * message and the top row is a label shown above the field once it has text.
     */
    private var errorBusinessType: RelativeLayout?= null
    private var topBusinessType: RelativeLayout?= null
    private var errorCategory: RelativeLayout?= null
    private var topCategory: RelativeLayout?= null
    private var errorTitle: RelativeLayout?= null
    private var topTitle: RelativeLayout?= null
    private var errorDescription: RelativeLayout?= null
    private var topDescription: RelativeLayout?= null
    private var errorPrice: RelativeLayout?= null
    private var topPrice: RelativeLayout?= null
    private var errorBusinessTypeText: AppCompatTextView?= null
    private var topBusinessTypeText: AppCompatTextView?= null
    private var errorCategoryText: AppCompatTextView?= null
    private var topCategoryText: AppCompatTextView?= null
    private var errorTitleText: AppCompatTextView?= null
    private var topTitleText: AppCompatTextView?= null
    private var errorDescriptionText: AppCompatTextView?= null
    private var topDescriptionText: AppCompatTextView?= null
    private var errorPriceText: AppCompatTextView?= null
    private var topPriceText: AppCompatTextView?= null

    private var titleBox: RelativeLayout?=null




    /** text watchers **/

    var categoryWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            try
            {
                // Any non-empty text, even a single space, shows the category label; clearing the
                // field to length 0 hides it again.
                if (s.length > 0)
                {
                    topCategory!!.visibility = View.VISIBLE
                } else
                {
                    topCategory!!.visibility = View.GONE
                }
                removeAllError()
            } catch (e: Exception)
            {
                e.printStackTrace()
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }

    var titleWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            try
            {
                // Same rule as the other watchers: typing one character shows the title label and
                // deleting the last one hides it, then every error row is cleared.
                if (s.length > 0)
                {
                    topTitle!!.visibility = View.VISIBLE
                } else
                {
                    topTitle!!.visibility = View.GONE
                }
                removeAllError()
            } catch (e: Exception)
            {
                e.printStackTrace()
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }

    var descriptionWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            try
            {
                // Shows the description label while the field has text, hides it when empty, then
                // clears the error rows.
                if (s.length > 0)
                {
                    topDescription!!.visibility = View.VISIBLE
                } else
                {
                    topDescription!!.visibility = View.GONE
                }
                removeAllError()
            } catch (e: Exception)
            {
                e.printStackTrace()
            }
        }

        override fun afterTextChanged(s: Editable) {}
    }

    var priceWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(
            s: CharSequence,
            start: Int,
            before: Int,
            count: Int
        ) {
            try
            {
                // Shows the price label while the field has text, hides it when empty, then clears
                // the error rows.
                if (s.length > 0)
                {
                    topPrice!!.visibility = View.VISIBLE
                } else
                {
                    topPrice!!.visibility = View.GONE
                }
                removeAllError()
            } catch (e: Exception)
            {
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
        mView=inflater.inflate(R.layout.fragment_business_add, container, false)

        // Hides TagsActivity's bar and tab strip so this form takes the whole screen.
        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false, 0)

        backArrow=mView?.findViewById(R.id.backArrow)
        mainLogo=mView?.findViewById(R.id.mainLogo)
        businessImage=mView?.findViewById(R.id.businessImage)
        businessArrow=mView?.findViewById(R.id.businessArrow)
        errorBusinessType=mView?.findViewById(R.id.errorBusinessType)
        topBusinessType=mView?.findViewById(R.id.topBusinessType)
        errorCategory=mView?.findViewById(R.id.errorCategory)
        topCategory=mView?.findViewById(R.id.topCategory)
        errorTitle=mView?.findViewById(R.id.errorTitle)
        topTitle=mView?.findViewById(R.id.topTitle)
        errorDescription=mView?.findViewById(R.id.errorDescription)
        topDescription=mView?.findViewById(R.id.topDescription)
        errorPrice=mView?.findViewById(R.id.errorPrice)
        topPrice=mView?.findViewById(R.id.topPrice)

        errorBusinessTypeText=mView?.findViewById(R.id.errorBusinessTypeText)
        topBusinessTypeText=mView?.findViewById(R.id.topBusinessTypeText)
        errorCategoryText=mView?.findViewById(R.id.errorCategoryText)
        topCategoryText=mView?.findViewById(R.id.topCategoryText)
        errorTitleText=mView?.findViewById(R.id.errorTitleText)
        topTitleText=mView?.findViewById(R.id.topTitleText)
        errorDescriptionText=mView?.findViewById(R.id.errorDescriptionText)
        topDescriptionText=mView?.findViewById(R.id.topDescriptionText)
        errorPriceText=mView?.findViewById(R.id.errorPriceText)
        topPriceText=mView?.findViewById(R.id.topPriceText)

        businessTypeSpn=mView?.findViewById(R.id.businessTypeSpn)
        addImageBtn=mView?.findViewById(R.id.addImageBtn)
        resetBtn=mView?.findViewById(R.id.resetBtn)
        categoryArrow=mView?.findViewById(R.id.categoryArrow)
        categorySpn=mView?.findViewById(R.id.categorySpn)
        categoryTv=mView?.findViewById(R.id.categoryTv)
        title=mView?.findViewById(R.id.title)
        description=mView?.findViewById(R.id.description)
        price=mView?.findViewById(R.id.price)
        categoryBox=mView?.findViewById(R.id.categoryBox)
        submitBtn=mView?.findViewById(R.id.submitBtn)

        // Listeners are attached only after every field above is assigned, because the handlers
        // and watchers dereference those fields with !!.
        backArrow?.setOnClickListener(backArrowClickListener)
        mainLogo?.setOnClickListener(logoClick)
        addImageBtn?.setOnClickListener(addImageBtnListener)
        categoryBox?.setOnClickListener(categoryBoxListener)
        submitBtn?.setOnClickListener(submitBtnListener)
        title?.addTextChangedListener(titleWatcher)
        description?.addTextChangedListener(descriptionWatcher)
        price?.addTextChangedListener(priceWatcher)
        // The business type spinner is filled right away, whereas the category spinner waits until
        // categoryBoxListener runs.
        initializeBusinessTypeSpinner()
        return mView
    }

    private fun initializeBusinessTypeSpinner(){
        try {
            businessTypeList= ArrayList()
            // Order matters: Product sits at position 0, so it is the spinner's initial selection
            // and sets the first labels.
            businessTypeList?.add("Product")
            businessTypeList?.add("Service")
            val dataAdapter = ArrayAdapter(
                activity!!,
                android.R.layout.simple_spinner_item, businessTypeList!!
            )
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            businessTypeSpn!!.adapter = dataAdapter
            businessTypeSpn!!.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        try {
                            // The hint and label texts are built from the chosen item; for
                            // example, picking "Service" sets the title hint to "Service Title*"
                            // and the error text to "Please enter correct Service title".
                            val item = parent.getItemAtPosition(position).toString()
                            title!!.hint="$item Title*"
                            errorTitleText!!.text="Please enter correct $item title"
                            // The label is the item name upper-cased with the default locale,
                            // followed directly by the fixed suffix.
                            topTitleText!!.text="$item".uppercase(Locale.getDefault())+"TITLE*"
                            description!!.hint="$item Description*"
                            errorDescriptionText!!.text="Please enter correct $item Description"
                            topDescriptionText!!.text="$item".uppercase(Locale.getDefault())+"DESCRIPTION*"
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun initializeBusinessCategorySpinner(){
        try {

            categoryList= ArrayList()
            categoryList?.add("Men's Fashion")
            categoryList?.add("Women's Fashion")
            val dataAdapter = ArrayAdapter(
                activity!!,
                android.R.layout.simple_spinner_item, categoryList!!
            )
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            // A new adapter replaces any earlier one, so the spinner always shows the two entries
            // listed above.
            categorySpn!!.setAdapter(dataAdapter)
            categorySpn!!.onItemSelectedListener =
                object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
            // Opens the dropdown at once, so the user's tap on the category box also acts as a tap
            // on the spinner.
            categorySpn!!.performClick()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Hides the error rows for category, title, description and price at once; any watcher that
     * fires clears all four, not just its own field's row.
     */
    private fun removeAllError(){
        try {
            errorCategory!!.visibility=View.GONE
            errorTitle!!.visibility=View.GONE
            errorDescription!!.visibility=View.GONE
            errorPrice!!.visibility=View.GONE
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Swaps the given fragment into R.id.realtabcontent under the given tag; a null fragment
     * throws at fragment!! and is caught, so nothing changes.
     */
    fun pushFragments(
        fragment: Fragment?,
        shouldAnimate: Boolean, shouldAdd: Boolean,
        tag: String?
    ) {
        try {
            val manager: FragmentManager = activity!!.getSupportFragmentManager()
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.replace(R.id.realtabcontent, fragment!!, tag)
            // With shouldAdd the transaction joins the back stack as "tagActivityStack", so the
            // back key returns to the current screen.
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit()
            } else {
                // Otherwise every back stack entry is popped first (a null name with
                // POP_BACK_STACK_INCLUSIVE removes all of them), so the new fragment becomes the
                // only screen and the back key cannot return here.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.commit()
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    // back button
    var backArrowClickListener: View.OnClickListener = View.OnClickListener {
        try {
            // The keyboard is hidden before going back so it does not stay open over the previous
            // screen.
            hideSoftKeyBoard()
            activity!!.onBackPressed()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }



    // logo
    var logoClick: View.OnClickListener = View.OnClickListener {
        try {
            // Clears the shared "from outside" flag in GlobalDataService before restarting
            // TagsActivity.
            GlobalDataService.getInstance().setSharedFromOutside(false)
            hideSoftKeyBoard()
            val intent = Intent(activity, TagsActivity::class.java)
            // The shared video player is released and its id, playing flag and seek position are
            // reset to null, false and 0, so no later screen picks up a released player or a stale
            // position.
            if (GlobalDataService.getInstance().videoPlayer != null) {
                GlobalDataService.getInstance().videoPlayer.release()
                GlobalDataService.getInstance().setVideoUniqueId(null)
                GlobalDataService.getInstance().setVideoPlayer(null)
                GlobalDataService.getInstance().setVideoPlaying(false)
                GlobalDataService.getInstance().setVideoSeekPosition(0L)
            }
            // CLEAR_TASK together with NEW_TASK ends the current task's activities and starts
            // TagsActivity as the root of a fresh task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)

            // Called right after startActivity so the slide-in/slide-out animation applies to this
            // transition.
            activity!!.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var addImageBtnListener: View.OnClickListener = View.OnClickListener { }

    var categoryBoxListener: View.OnClickListener = View.OnClickListener {
        try {
            Log.d("HIIIIII", "onClick: Category")
            // The box stops accepting clicks, so this set-up runs only once; from then on the
            // spinner shown below handles category choices.
            categoryBox!!.isClickable=false
            categoryBox!!.isFocusable=false
            categorySpn!!.visibility=View.VISIBLE
            // The placeholder text is swapped for the spinner, and the category label is shown at
            // once since a category will be selected.
            categoryTv!!.visibility=View.GONE
            topCategory!!.visibility=View.VISIBLE
            initializeBusinessCategorySpinner()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    var submitBtnListener: View.OnClickListener = View.OnClickListener {
        try {
            isAllValid()
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun isAllValid():Boolean{
         return true
    }

    /**
     * Hides the keyboard whenever the fragment stops, for example when another screen covers it.
     */
    override fun onStop() {
        super.onStop()
        hideSoftKeyBoard()
    }

    /**
     * Hides the keyboard again on destroy for the case where the fragment is torn down without the
     * onStop path covering it.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideSoftKeyBoard()
    }

}
