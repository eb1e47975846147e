/*
 * Collects a business page name and optional tag line, checks the name, and sends a create request
 * that also carries the owner details passed in through the setters. onCreateView binds the views
 * and attaches the text watchers and click listeners. The setters must run before the create
 * button is pressed, because the click handler is the only reader of those fields. A successful
 * response supplies a businessPageId that is handed to a new BusinessProfilePictureFragment, which
 * replaces this form on the back stack. The watchers and validPage share the error views:
 * validation turns them red and any edit resets them.
 */
package com.mm.parentconcern.fragment.businesspagefragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService
import org.json.JSONObject

class CreateBusinessPageFinalFragment : TagsBaseFragment() {

    private var currentUser: User? = null
    private var mView: View? = null
    private var userId: String? = null
    private var topBusinessName: RelativeLayout? = null
    private var topBusinessTagLine: RelativeLayout? = null
    private var businessPageName: EditText? = null
    private var businessTagLine: EditText? = null
    private var createBusinessPageBtn: LinearLayout? = null
    private var errorBusinessText: TextView? = null
    private var topBusinessNameText: TextView? = null
    private var errorBusinessName: RelativeLayout? = null
    private var businessPageBox: RelativeLayout? = null
    private var cancelBtn: LinearLayout? = null
    private var backArrow: ImageView? = null

    // Values passed in through the setters
    private var ownerName: String? = null
    private var type: String? = null
    private var phone: String? = null
    private var countryCode: String? = null
    private var email: String? = null
    /**
     * Each value is sent as given; a null makes JSONObject.put remove the key, so any field left
     * unset is simply absent from the request.
     */
    private var isEmailVerified: String? = null

    fun setEmail(email: String?) {
        this.email = email
    }

    fun setPhone(phone: String?) {
        this.phone = phone
    }

    fun setOwnerName(ownerName: String?) {
        this.ownerName = ownerName
    }

    fun setType(type: String?) {
        this.type = type
    }

    fun setCountryCode(countryCode: String?) {
        this.countryCode = countryCode
    }

    fun setIsEmailVerified(isEmailVerified: String?) {
        this.isEmailVerified = isEmailVerified
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_create_business_page_final, container, false)

        // Turns off TagsActivity's tab and bar display while this form is on screen.
        TagsActivity.showTab(false, 0)
        TagsActivity.showHideBar(false)

        // userId stays null when the global service has no current user.
        currentUser = GlobalDataService.getInstance().getCurrentUser()

        if (currentUser != null) {
            userId = currentUser!!.userId
        }

        topBusinessName = mView?.findViewById(R.id.topBusinessName)
        topBusinessTagLine = mView?.findViewById(R.id.topBusinessTagLine)
        businessPageName = mView?.findViewById(R.id.businessPageName)
        businessTagLine = mView?.findViewById(R.id.businessTagLine)
        createBusinessPageBtn = mView?.findViewById(R.id.createBusinessPageBtn)
        errorBusinessText = mView?.findViewById(R.id.errorBusinessText)
        topBusinessNameText = mView?.findViewById(R.id.topBusinessNameText)
        errorBusinessName = mView?.findViewById(R.id.errorBusinessName)
        businessPageBox = mView?.findViewById(R.id.businessPageBox)
        cancelBtn = mView?.findViewById(R.id.cancelBtn)
        backArrow = mView?.findViewById(R.id.backArrow)

        // Listeners are attached only after every view lookup, because the handlers dereference
        // the bound views with !!.
        businessPageName?.addTextChangedListener(businessPageNameTextWatcher)
        businessTagLine?.addTextChangedListener(businessTagLineTextWatcher)
        createBusinessPageBtn?.setOnClickListener(createBusinessPageBtnListener)
        cancelBtn?.setOnClickListener(cancelBtnListener)
        backArrow?.setOnClickListener(backArrowListener)




        return mView
    }
    var backArrowListener = View.OnClickListener {
        try {
            // activity is null once the fragment is detached; the !! then throws and the catch
            // keeps the click from crashing the app.
            activity!!.onBackPressed()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    var businessPageNameTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                // Any edit clears an error left by validPage; then topBusinessName follows whether
                // the field is empty, so typing one character shows it and deleting it hides it
                // again.
                errorRemove()
                if(s.length > 0){
                    topBusinessName!!.visibility = View.VISIBLE
                }else{
                    topBusinessName!!.visibility = View.GONE
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }
    var businessTagLineTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                // Same pattern as the name watcher, applied to the tag line layout; editing the
                // tag line also clears a name error.
                errorRemove()
                if(s.length > 0){
                    topBusinessTagLine!!.visibility = View.VISIBLE
                }else{
                    topBusinessTagLine!!.visibility = View.GONE
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
    }
    var cancelBtnListener = View.OnClickListener {
        try {
            // Behaves exactly like the back arrow.
            activity!!.onBackPressed()
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    var createBusinessPageBtnListener = View.OnClickListener {
        try {
            // A request is sent only for a non-empty page name; otherwise validPage has already
            // shown the error.
            if(validPage()) {
                var encUserId: String? =
                    GlobalDataService.getInstance().encUserId
                var businessPageNameVal: String = businessPageName!!.text.toString()
                var businessTagLineVal: String = businessTagLine!!.text.toString()

                val requestObject = JSONObject()
                requestObject.put("userId", encUserId)
                requestObject.put("deviceType", "android")
                requestObject.put("deviceId", GlobalDataService.getInstance().deviceId)
                // Contact details go out only when both phone and email were set; countryCode
                // rides along and is dropped by put if it is null.
                if (phone != null && email != null) {
                    requestObject.put("email", email)
                    requestObject.put("phoneNumber", phone)
                    requestObject.put("countryCode", countryCode)
                }
                requestObject.put("type", type)
                requestObject.put("businessOwnerName", ownerName)

                if (businessTagLineVal != null){
                    requestObject.put("businessPageName", businessPageNameVal)
                    requestObject.put("businessTagLine", businessTagLineVal)
                } else {
                    requestObject.put("businessPageName", businessPageNameVal)
                }
                requestObject.put("isEmailVerified", isEmailVerified)


                // The last two arguments are the endpoint path and a further string passed to
                // PhpApiRequest; the response comes back through createBusinessPageListener.
                PhpApiRequest().request(activity, requestObject, createBusinessPageListener,
                        "LYKBusiness/createBusinessPage", "ceauiesPg")
            }
            // These analytics calls run on every click, whether or not validation passed.
            Utils.screenActivity(activity, "Create business page with page name and tagLine")
            GlobalDataService.getInstance().hitApxorAnalytics("ClickCreateBusinessPage", JSONObject())
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    private fun errorRemove(){
        try{
            errorBusinessName!!.visibility = View.GONE
            businessPageBox!!.setBackgroundResource(R.drawable.gray_edittext_border)
            // Restores the neutral border and label colour that validPage replaces with red ones.
            topBusinessNameText!!.setTextColor(resources.getColor(R.color.charcoal_grey))
        }catch (e: Exception){
            e.printStackTrace()
        }
    }
    private fun validPage(): Boolean{
        var businessPageNameVal: String = businessPageName!!.text.toString()
        businessTagLine!!.text.toString()
        // Only emptiness is checked, so a name of two spaces (length 2) passes; the tag line is
        // never required.
        if(businessPageNameVal.length == 0){
            errorBusinessName!!.visibility = View.VISIBLE
            errorBusinessText!!.text = "Please enter business page name"
            businessPageBox!!.setBackgroundResource(R.drawable.red_edittext_border)
            topBusinessNameText!!.setTextColor(resources.getColor(R.color.dark_coral))
            return false
        }
        return true
    }
    // Listener for the create business page request
    var createBusinessPageListener = object : FetchObjectListener{
        override fun onCompleteNetworkInteraction(networkResponse: MutableMap<String, *>?) {
        }

        override fun onFetchStart() {
            try{
                TagsActivity.showLoader(true)
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
        override fun onFetchComplete(data: JSONObject) {
            try{
                TagsActivity.showLoader(false)
                // When success is false the loader is hidden and the user stays on this form with
                // no message.
                if(data.getBoolean("success")){
                    var details = data.getJSONObject("details")
                    if(details != null){
                        // getJSONObject and getString throw when their keys are missing, so in
                        // that case the catch prints the error and no navigation happens.
                        var businessPageId = details.getString("businessPageId")
                        var businessProfilePictureFragment = BusinessProfilePictureFragment()
                        businessProfilePictureFragment.setBusinessPageId(businessPageId)
                        // shouldAdd is true, so this form stays on the back stack and pressing
                        // back returns to it; pushFragments never reads shouldAnimate.
                        pushFragments(businessProfilePictureFragment, false, true, null)

                    }
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }

        // The message is not shown; only the loader is hidden.
        override fun onFetchFailure(msg: String?) {
            try{
                TagsActivity.showLoader(false)
            }catch (e: Exception){
                e.printStackTrace()
            }
        }

    }
    /**
     * Replaces whatever is in realtabcontent with the given fragment under the given tag. With
     * shouldAdd the transaction joins the back stack named tagActivityStack; otherwise the whole
     * back stack is popped first, so the new fragment is left with no earlier screens to return
     * to. A null activity or fragment throws at the !! and the catch prints it, so nothing is
     * committed.
     */
    fun pushFragments(fragment: Fragment?, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {

        try {
            val manager = activity!!.supportFragmentManager
            val ft = manager.beginTransaction()

            ft.replace(R.id.realtabcontent, fragment!!, tag)


            if (shouldAdd) {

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
