/*
 * Shows a two-choice form for creating a business page: a Yes panel that reuses the signed-in
 * user's profile email and locked phone, and a No panel where an email, phone and owner name are
 * typed in. On confirm, the chosen panel is checked locally and its email is handed to
 * StringApiRequest. If the first entry of that reply's result says Valid, confirmPage posts the
 * details to the checkUserDetails endpoint through PhpApiRequest. checkUserListener then opens
 * CreateBusinessPageFinalFragment at once, asks a yes/no question first, or shows a one-button
 * alert. The final* fields carry values from confirmPage to those later callbacks, and every
 * handler wraps its work in try/catch that only prints the stack trace.
 */
package com.mm.parentconcern.fragment.businesspagefragment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.hbb20.CCPCountry
import com.hbb20.CountryCodePicker
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.apiRequest.StringApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService

import org.json.JSONObject

/**
 * Every view field starts null and is filled by findViewById in onCreateView, so the listeners and
 * helpers below assume onCreateView has run. A missing view raises a NullPointerException inside
 * their try blocks, which is only printed.
 */
class CreateBusinessPageFragment : TagsBaseFragment(){
    /**
     * Holds "1" when the email about to be sent matches the profile email ignoring case, else "0".
     * Both email-check listeners set it just before confirmPage reads it.
     */
    private var isVerified: String? = null
    private var phone: EditText? = null
    private var phone2: EditText? = null
    private var email: EditText? = null
    private var email2: EditText? = null
    private var countryCode2: AppCompatTextView? = null
    private var countryCode: AppCompatTextView? = null
    private var yesBusinessView: RelativeLayout? = null
    private var noBusinessView: RelativeLayout? = null
    private var yesButtonBox: RelativeLayout?= null
    private var noButtonBox: RelativeLayout?= null
    private var topYesBox: RelativeLayout?= null
    private var noBox: RelativeLayout?= null
    private var yesText: TextView?= null
    private var noText: TextView?= null
    private var confirmBtn: LinearLayout?= null
    private var cancelBtn: LinearLayout?= null
    private var topEmail: RelativeLayout?= null
    private var topPhoneNumber: RelativeLayout?= null
    private var emailBox: RelativeLayout?= null
    private var phoneNumberBox: RelativeLayout?= null
    private var topPhoneNumber2: RelativeLayout?= null
    private var topEmail2: RelativeLayout?= null
    private var errorEmail: RelativeLayout?= null
    private var errorPhoneNumber: RelativeLayout?= null
    private var errorEmail2: RelativeLayout?= null
    private var errorPhoneNumber2: RelativeLayout?= null
    private var errorOwnerName2: RelativeLayout?= null
    private var errorEmailText: AppCompatTextView?= null
    private var errorPhoneNumberText: AppCompatTextView?= null
    private var errorEmailText2: AppCompatTextView?= null
    private var errorPhoneNumberText2: AppCompatTextView?= null
    private var errorOwnerNameText2: AppCompatTextView?= null
    private var topEmailText: AppCompatTextView?= null
    private var topPhoneNumberText: AppCompatTextView?= null
    private var topEmailText2: AppCompatTextView?= null
    private var topPhoneNumberText2: AppCompatTextView?= null
    private var topOwnerNameText2: AppCompatTextView?= null
    private var emailBox2: RelativeLayout?= null
    private var phoneNumberBox2: RelativeLayout?= null
    private var ownerNameBox2: RelativeLayout?= null
    /**
     * Root of the inflated layout: every findViewById in onCreateView goes through it, and
     * onCreateView returns it as the fragment's view.
     */
    private var mView: View? = null
    private var yesButton: CheckBox? = null
    private var noButton: CheckBox? = null
    /**
     * Profile read once in onCreateView. showData prefills from it, and both email-check listeners
     * compare the typed email with its email.
     */
    private var currentUser: User? = null
    private var ownerName2: EditText?= null
    private var topOwnerName2: RelativeLayout?= null
    /**
     * finalEmail through finalIsverified are a snapshot of the last confirmPage arguments.
     * checkUserListener and the Yes button of showNoAlert copy them into
     * CreateBusinessPageFinalFragment, so they must be written before the checkUserDetails reply
     * arrives.
     */
    private var finalEmail: String?= null
    private var finalPhone: String?= null
    private var finalCountryCode : String?= null
    private var finalType : String?= null
    private var finalName : String?= null
    private var finalIsverified: String?= null
    private var backArrow: ImageView?= null

    /**
     * ccp drives the Yes panel's countryCode label and ccp2 drives the No panel's countryCode2
     * label, each through the listener declared for it below.
     */
    private var ccp: CountryCodePicker? = null
    private var ccp2: CountryCodePicker? = null

    // Registered on ccp2
    var countryChangeListener:CountryCodePicker.OnCountryChangeListener = CountryCodePicker.OnCountryChangeListener {
        try {
            // selectedCountryCodeWithPlus gives the dial code with a leading plus. Choosing a
            // country whose code is 44 writes "+44" into countryCode2, which
            // nostringRequestListener later reads as the country code.
            val selectedCountryCode = ccp2!!.selectedCountryCodeWithPlus
            countryCode2!!.text = selectedCountryCode
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Registered on ccp
    var countryCodeChangeListener:CountryCodePicker.OnCountryChangeListener = CountryCodePicker.OnCountryChangeListener {
        try {
            // Overwrites the "code " text that showData wrote, so after any picker change the Yes
            // label holds the plus-prefixed code with no trailing space. stringRequestListener
            // reads this label when the reply arrives.
            val selectedCountryCode = ccp!!.selectedCountryCodeWithPlus
            countryCode!!.text = selectedCountryCode
        }catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_create_business_page, container, false)

        // Must be read before showData runs below, because showData dereferences it with !!.
        currentUser = GlobalDataService.getInstance().getCurrentUser()
        yesButtonBox = mView?.findViewById(R.id.yesButtonBox)
        yesBusinessView = mView?.findViewById(R.id.yesBusinessView)
        noBusinessView = mView?.findViewById(R.id.noBusinessView)
        ccp = mView?.findViewById(R.id.ccp)
        ccp2 = mView?.findViewById(R.id.ccp2)

        TagsActivity.showTab(false,0)
        TagsActivity.showHideBar(false)

        yesButton = mView?.findViewById(R.id.yesButton)
        noButton = mView?.findViewById(R.id.noButton)
        yesText = mView?.findViewById(R.id.yesText)
        noText = mView?.findViewById(R.id.noText)
        topYesBox = mView?.findViewById(R.id.topYesBox)
        noBox = mView?.findViewById(R.id.noBox)
        noButtonBox = mView?.findViewById(R.id.noButtonBox)
        confirmBtn = mView?.findViewById(R.id.confirmBtn)
        email = mView?.findViewById(R.id.email)
        phone = mView?.findViewById(R.id.phone)
        topEmail = mView?.findViewById(R.id.topEmail)
        topPhoneNumber = mView?.findViewById(R.id.topPhoneNumber)
        errorEmail = mView?.findViewById(R.id.errorEmail)
        errorPhoneNumber = mView?.findViewById(R.id.errorPhoneNumber)
        errorEmailText = mView?.findViewById(R.id.errorEmailText)
        errorPhoneNumberText = mView?.findViewById(R.id.errorPhoneNumberText)
        topEmailText = mView?.findViewById(R.id.topEmailText)
        emailBox = mView?.findViewById(R.id.emailBox)
        phoneNumberBox = mView?.findViewById(R.id.phoneNumberBox)
        topPhoneNumberText = mView?.findViewById(R.id.topPhoneNumberText)
        topEmail2 = mView?.findViewById(R.id.topEmail2)
        topPhoneNumber2 = mView?.findViewById(R.id.topPhoneNumber2)
        errorEmail2 = mView?.findViewById(R.id.errorEmail2)
        errorPhoneNumber2 = mView?.findViewById(R.id.errorPhoneNumber2)
        emailBox2 = mView?.findViewById(R.id.emailBox2)
        phoneNumberBox2 = mView?.findViewById(R.id.phoneNumberBox2)
        ownerNameBox2 = mView?.findViewById(R.id.ownerNameBox2)
        errorOwnerName2 = mView?.findViewById(R.id.errorOwnerName2)
        topOwnerName2 = mView?.findViewById(R.id.topOwnerName2)
        errorEmailText2 = mView?.findViewById(R.id.errorEmailText2)
        errorPhoneNumberText2 = mView?.findViewById(R.id.errorPhoneNumberText2)
        topEmailText2 = mView?.findViewById(R.id.topEmailText2)
        topPhoneNumberText2 = mView?.findViewById(R.id.topPhoneNumberText2)
        errorOwnerNameText2 = mView?.findViewById(R.id.errorOwnerNameText2)
        topOwnerNameText2 = mView?.findViewById(R.id.topOwnerNameText2)
        email2 = mView?.findViewById(R.id.email2)
        phone2 = mView?.findViewById(R.id.phone2)
        ownerName2 = mView?.findViewById(R.id.ownerName2)
        cancelBtn = mView?.findViewById(R.id.cancelBtn)
        countryCode2 = mView?.findViewById(R.id.countryCode2)
        countryCode = mView?.findViewById(R.id.countryCode)
        backArrow = mView?.findViewById(R.id.backArrow)

        // showData and getCountryCode run before the text watchers are attached, so the prefilled
        // email and phone do not trigger errorRemove. For the same reason showData sets the
        // floating labels by hand.
        showData()

        getCountryCode()

        email?.addTextChangedListener(emailTextWatcher)

        phone?.addTextChangedListener(phoneTextWatcher)

        email2?.addTextChangedListener(emailTextWatcher2)

        phone2?.addTextChangedListener(phoneTextWatcher2)

        ownerName2?.addTextChangedListener(ownerNameTextWatcher2)

        yesButtonBox?.setOnClickListener(yesButtonBoxClickListener)

        noButtonBox?.setOnClickListener(noButtonClickListener)

        confirmBtn?.setOnClickListener(confirmBtnClickListener)

        cancelBtn?.setOnClickListener(cancelBtnClickListener)

        // The country listeners are registered after showData and getCountryCode have already
        // moved the pickers, so only later user picks reach them. That is why both methods write
        // their labels directly.
        ccp2?.setOnCountryChangeListener(countryChangeListener)

        ccp?.setOnCountryChangeListener(countryCodeChangeListener)

        backArrow?.setOnClickListener(backArrowListener)

        // Static setter on the picker library's CCPCountry class, applied once both pickers are
        // wired; it sets the title of the country selection dialog.
        CCPCountry.setDialogTitle("Select Country/Region")
        return mView
    }

    override fun onStop() {
        // Hides the keyboard whenever the fragment leaves the screen, including when pushFragments
        // replaces it with the final page.
        super.onStop()
        hideSoftKeyBoard()
    }

    /**
     * Presets the No panel's picker from the mobile network's country. networkCountryIso is a
     * lowercase two-letter code such as "gb", which is upper-cased to "GB" for
     * setCountryForNameCode.
     */
    private fun getCountryCode() {
        try {
            // activity!! throws if the fragment is detached; the catch then leaves the picker and
            // label as they were.
            val mTelephonyMgr = activity!!.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val country = mTelephonyMgr.networkCountryIso
            if (country != null) {
                ccp2!!.setCountryForNameCode(country.uppercase())
                // The label is set here directly because countryChangeListener is not yet
                // registered when onCreateView calls this method.
                val selectedCountryCode = ccp2!!.selectedCountryCodeWithPlus
                countryCode2!!.text = selectedCountryCode
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Prefills the Yes panel from currentUser. The email is used only when Utils.isValidMail
     * accepts it, and the phone with its country code only when Utils.isValidMobile accepts it.
     */
    private fun showData() {
        try {
            val email = currentUser!!.getEmail()
            if (email != null &&!email.equals("",true) && email.isNotEmpty() && Utils.isValidMail(email)) {
                    topEmail!!.visibility = View.VISIBLE
                    this.email!!.setText(email)
                }
            // The phone field is locked on every call, even when no profile phone is found. The
            // Yes panel can therefore only submit the profile number or an empty field.
            phone!!.isEnabled = false

            val phone = currentUser!!.getContactNo()
            val countryCode = currentUser!!.getCountryCode()
            val orgISO = currentUser!!.getOrgISO()
            if (phone != null && phone.isNotEmpty() && !phone.equals("",true)) {
            if (Utils.isValidMobile(phone)) {
                    this.phone!!.setText(phone)
                    // The label gets the profile code followed by a space; a stored "+1" becomes
                    // "+1 ". This exact text is what stringRequestListener forwards unless ccp's
                    // listener replaces it.
                    this.countryCode!!.text = "$countryCode "
                if (orgISO != null) {
                    // Moves ccp to the organisation's country. The label was already set above,
                    // and ccp's listener is not registered yet, so this does not overwrite it.
                    ccp!!.setCountryForNameCode(orgISO)
                }
                topPhoneNumber!!.visibility = View.VISIBLE
            }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Syncs both panels with the two checkboxes. The No check runs second, so if both were checked
     * the No panel would win. With neither checked, both panels end up GONE and both boxes get the
     * grey border.
     */
    private fun showHideView() {
        try {
            if (yesButton!!.isChecked) {
                yesBusinessView!!.visibility = View.VISIBLE
                yesText!!.setTextColor(resources.getColor(R.color.azul))
                topYesBox!!.setBackgroundResource(R.drawable.palegrey_bg_border)
                noBusinessView!!.visibility = View.GONE
            }
            else {
                yesBusinessView!!.visibility = View.GONE
                yesText!!.setTextColor(resources.getColor(R.color.charcoal_grey))
                topYesBox!!.setBackgroundResource(R.drawable.gray_edittext_border)
            }
            if (noButton!!.isChecked) {
                noBusinessView!!.visibility = View.VISIBLE
                noText!!.setTextColor(resources.getColor(R.color.azul))
                noBox!!.setBackgroundResource(R.drawable.palegrey_bg_border)
                yesBusinessView!!.visibility = View.GONE
            }
            else {
                noBusinessView!!.visibility = View.GONE
                noText!!.setTextColor(resources.getColor(R.color.charcoal_grey))
                noBox!!.setBackgroundResource(R.drawable.gray_edittext_border)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Back arrow and cancel button both hand off to the activity's back handling, leaving any
     * typed values unsent.
     */
    var backArrowListener = View.OnClickListener {
        try {
            activity!!.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var cancelBtnClickListener = View.OnClickListener {
        try {
            activity!!.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Example: with No checked, tapping Yes clears No and toggles Yes on, so the Yes panel shows.
     * Tapping Yes again toggles it off and both panels hide, leaving confirm with nothing to
     * submit.
     */
    var yesButtonBoxClickListener = View.OnClickListener {
        try {
            noButton!!.isChecked = false
            yesButton!!.toggle()
            showHideView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Mirror of the Yes handler. Yes is cleared before No toggles, so the two checkboxes are never
     * both checked after a tap.
     */
    var noButtonClickListener =  View.OnClickListener {
        try {
            yesButton!!.isChecked = false
            noButton!!.toggle()
            showHideView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Because && short-circuits, validatePage runs only when Yes is checked and validatePage2 only
     * when No is checked. With neither checked, no request is made. A failed validation marks the
     * offending field and sends nothing.
     */
    var  confirmBtnClickListener = View.OnClickListener {
        try {
            if (yesButton!!.isChecked && validatePage()) {
                val email = email!!.text.toString()
                hideSoftKeyBoard()
                yesButtonMailValidate(email)
            }
            else if (noButton!!.isChecked && validatePage2()) {
                val email = email2!!.text.toString()
                hideSoftKeyBoard()
                noButtonMailValidate(email)
            }
            // Runs on every confirm tap, whichever branch was taken and whether or not validation
            // failed.
            Utils.screenActivity(activity,"Create business page with valid email and phone")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles the checkUserDetails reply. success true with status "success" in any case opens the
     * final page at once. success true with any other status shows that status in a Yes/No dialog
     * whose Yes opens the same page. success false shows the status in a one-button alert.
     * getBoolean and getString throw on missing keys; the catch only prints, and the loader is
     * already hidden.
     */
    var checkUserListener = object: FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                val success = data.getBoolean("success")
                val status = data.getString("status")
                if (success) {
                    if (status.equals("success",true)) {
                        val forgotPassword = CreateBusinessPageFinalFragment()
                        forgotPassword.setEmail(finalEmail)
                        forgotPassword.setPhone(finalPhone)
                        forgotPassword.setType(finalType)
                        forgotPassword.setIsEmailVerified(finalIsverified)
                        forgotPassword.setOwnerName(finalName)
                        forgotPassword.setCountryCode(finalCountryCode)
                        // shouldAdd is true, so this page stays on the back stack. Pressing back
                        // returns here, where onResume reapplies showHideView.
                        pushFragments(forgotPassword, false, true, null)
                    }
                    else {
                            showNoAlert(status)
                    }
                }
                else {
                     if (status != null) {
                         showOneAlert(status)
                     }
                }
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Only the loader is hidden; the msg argument is not used here.
        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchStart() {
            try {
                TagsActivity.showLoader(true)
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onCompleteNetworkInteraction(networkResponse: MutableMap<String, *>?) {

        }
    }

    /**
     * Records the values in the final* fields, then posts userId, deviceType, deviceId, email,
     * phoneNumber and type. countryCode, isVerified and ownerName are not posted; they reach
     * CreateBusinessPageFinalFragment only through the final* fields. updateType is "superAdmin"
     * from the Yes path and "businessManager" from the No path.
     */
    private fun confirmPage(email: String, phone: String, countryCode: String, updateType: String, isVerified: String?, ownerName: String) {
        try {
            // Assigned before the request is started, so the fields are already filled when
            // checkUserListener runs.
            finalEmail = email
            finalPhone = phone
            finalCountryCode = countryCode
            finalType = updateType
            finalIsverified = isVerified
            finalName = ownerName
            val params = JSONObject()
            params.put("userId",GlobalDataService.getInstance().getEncUserId())
            params.put("deviceType","android")
            params.put("deviceId",GlobalDataService.getInstance().deviceId)
            params.put("email",email)
            params.put("phoneNumber",phone)
            params.put("type",updateType)
            // The reply arrives in checkUserListener, whose onFetchStart shows the loader and
            // whose completion and failure handlers hide it.
            PhpApiRequest().request(activity,params,checkUserListener,"LYKBusiness/checkUserDetails","ceksreal")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles the email check for the Yes panel. It re-reads the email, phone and countryCode
     * views when the reply arrives, so anything changed between the tap and the reply is what gets
     * sent. Only a result[0].status of "Valid" in any case moves on; any other status marks the
     * email field red and focuses it.
     */
    var stringRequestListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                // An empty or missing result array throws here and ends in the catch, after the
                // loader was already hidden on the line above.
                val dataObj = data.getJSONArray("result").getJSONObject(0)
                if (dataObj != null) {
                    val status = dataObj.getString("status")
                    if (status.equals("Valid",true)) {

                        val email = this@CreateBusinessPageFragment.email!!.text.toString()
                        val phone = this@CreateBusinessPageFragment.phone!!.text.toString()
                        val xemail = currentUser!!.getEmail()
                        val countryCode = this@CreateBusinessPageFragment.countryCode!!.text.toString()
                        // The Yes panel's phone can only come from the profile because the field
                        // is disabled. An empty value stops here with an alert asking for a
                        // profile update.
                        if (phone != null && !phone.equals("", true)) {

                            if (!email.equals(xemail,true)) {
                                isVerified = "0"
                                confirmPage(email,phone,countryCode,"superAdmin",isVerified,currentUser!!.getFirstName())
                            }
                            if (email.equals(xemail,true)) {
                                isVerified = "1"
                                confirmPage(email,phone,countryCode,"superAdmin",isVerified,currentUser!!.getFirstName())
                            }
                            else {
                                isVerified = "0"
                            }
                        }
                        else {
                            showOneAlert("Please update your profile with phone number!")
                        }
                    }
                    else {
                        errorEmail!!.visibility = View.VISIBLE
                        errorEmailText!!.text = "You have entered an invalid email ID please enter the correct email ID"
                        topEmailText!!.setTextColor(resources.getColor(R.color.dark_coral))
                        emailBox!!.setBackgroundResource(R.drawable.red_edittext_border)
                        email!!.requestFocus()
                    }
                }
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchStart() {
            try {
                TagsActivity.showLoader(true)
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onCompleteNetworkInteraction(networkResponse: MutableMap<String, *>?) {

        }
    }

    /**
     * Hands the Yes panel's email to StringApiRequest; the reply goes to stringRequestListener.
     */
    private fun yesButtonMailValidate(yesButtonEmail: String) {
        try {
            StringApiRequest().request(activity,yesButtonEmail,stringRequestListener)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Resets the Yes panel's email and phone to the neutral look. Both Yes-panel text watchers
     * call it on every change, so an error set by validatePage disappears as soon as either field
     * is edited.
     */
    private fun errorRemove() {
        try {
            errorEmail!!.visibility = View.GONE
            errorPhoneNumber!!.visibility = View.GONE
            topEmailText!!.setTextColor(resources.getColor(R.color.charcoal_grey))
            emailBox!!.setBackgroundResource(R.drawable.gray_edittext_border)
            topPhoneNumberText!!.setTextColor(resources.getColor(R.color.charcoal_grey))
            phoneNumberBox!!.setBackgroundResource(R.drawable.gray_edittext_border)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * No-panel counterpart of stringRequestListener. It reads email2, phone2, ownerName2 and
     * countryCode2 when the reply arrives. On a Valid status it always calls confirmPage once,
     * with type "businessManager" and the typed owner name. The phone is not rechecked here;
     * validatePage2 checked it before the request was made.
     */
    var nostringRequestListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                val dataObj = data.getJSONArray("result").getJSONObject(0)
                if (dataObj != null) {
                    val status = dataObj.getString("status")
                    if (status.equals("Valid", true)) {

                        val xemail = currentUser!!.getEmail()

                        val email = email2!!.text.toString()
                        val phone = phone2!!.text.toString()
                        val ownerName = this@CreateBusinessPageFragment.ownerName2!!.text.toString()
                        val countryCode = countryCode2!!.text.toString()
                        isVerified = if (email.equals(xemail, true)) {
                            "1"
                        } else {
                            "0"
                        }
                        confirmPage(email, phone, countryCode, "businessManager", isVerified, ownerName)
                    }
                    else {
                        errorEmail2!!.visibility = View.VISIBLE
                        errorEmailText2!!.text = "You have entered an invalid email ID please enter the correct email ID"
                        topEmailText2!!.setTextColor(resources.getColor(R.color.dark_coral))
                        emailBox2!!.setBackgroundResource(R.drawable.red_edittext_border)
                        email2!!.requestFocus()
                    }
                }
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchStart() {
            try {
                TagsActivity.showLoader(true)
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onCompleteNetworkInteraction(networkResponse: MutableMap<String, *>?) {

        }
    }


    /**
     * Hands the No panel's email to StringApiRequest; the reply goes to nostringRequestListener.
     */
    private fun noButtonMailValidate(noButtonEmail: String) {
        try {
            StringApiRequest().request(activity,noButtonEmail,nostringRequestListener)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reapplies the panel state from the checkboxes each time the page returns to the foreground,
     * for example after going back from the final page.
     */
    override fun onResume() {
        super.onResume()
        try {
            showHideView()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Any change to the Yes email clears both Yes-panel errors. The floating label is shown while
     * the text is non-empty and hidden once the field is cleared.
     */
    var emailTextWatcher: TextWatcher = object: TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                errorRemove()
                if (s.isNotEmpty() && s.length > 0) {
                    topEmail!!.visibility = View.VISIBLE
                }
                else {
                    topEmail!!.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        override fun afterTextChanged(s: Editable) {

        }
    }

    /**
     * Mirrors emailTextWatcher for the phone field, toggling topPhoneNumber instead.
     */
    var phoneTextWatcher: TextWatcher = object: TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                errorRemove()
                if (s.isNotEmpty() && s.length > 0) {
                    topPhoneNumber!!.visibility = View.VISIBLE
                }
                else {
                    topPhoneNumber!!.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        override fun afterTextChanged(s: Editable) {

        }
    }

    /**
     * No-panel email watcher. errorRemove2 clears the email, phone and owner-name errors together,
     * so editing any one No field clears all three.
     */
    var emailTextWatcher2: TextWatcher = object: TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            try {
                errorRemove2()
                if (s.isNotEmpty() && s.length > 0) {
                    topEmail2!!.visibility = View.VISIBLE
                }
                else {
                    topEmail2!!.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun afterTextChanged(s: Editable) {

        }
    }

    /**
     * Same pattern for the No phone field, toggling topPhoneNumber2.
     */
    var phoneTextWatcher2: TextWatcher = object: TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try {
                errorRemove2()
                if (s.isNotEmpty() && s.length > 0) {
                    topPhoneNumber2!!.visibility = View.VISIBLE
                }
                else {
                    topPhoneNumber2!!.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        override fun afterTextChanged(s: Editable) {

        }
    }

    /**
     * Same pattern for the owner name, toggling topOwnerName2.
     */
    var ownerNameTextWatcher2: TextWatcher = object: TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            try {
                errorRemove2()
                if (s.isNotEmpty() && s.length > 0) {
                    topOwnerName2!!.visibility = View.VISIBLE
                }
                else {
                    topOwnerName2!!.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        override fun afterTextChanged(s: Editable) {

        }
    }

    /**
     * Checks only the Yes email: first for emptiness, then with Utils.isValidMail. The phone is
     * checked for emptiness later, in stringRequestListener. On failure the email label turns
     * coral and the box gets a red border until a text watcher calls errorRemove.
     */
    private fun validatePage(): Boolean {

        val email = email!!.text.toString()
        val phone = phone!!.text.toString()

        if (email.isEmpty() && email.equals("",true)) {
            errorEmail!!.visibility = View.VISIBLE
            errorEmailText!!.text = "Please enter email id"
            topEmailText!!.setTextColor(resources.getColor(R.color.dark_coral))
            emailBox!!.setBackgroundResource(R.drawable.red_edittext_border)
            return false
        } else if (!Utils.isValidMail(email)) {
            errorEmail!!.visibility = View.VISIBLE
            errorEmailText!!.text = "Please enter a valid email"
            topEmailText!!.setTextColor(resources.getColor(R.color.dark_coral))
            emailBox!!.setBackgroundResource(R.drawable.red_edittext_border)
            return false
        }
        return true
    }

    /**
     * Checks the No fields in a fixed order and flags only the first failure. The order is empty
     * email, invalid email, empty phone, invalid phone, empty owner name, then owner name under
     * three characters. Example: with a valid email and phone, the owner name "Al" (length 2)
     * fails the last test, while "Ali" passes.
     */
    private fun validatePage2(): Boolean {

        val email = email2!!.text.toString()
        val phone = phone2!!.text.toString()
        val ownerName = ownerName2!!.text.toString()


        if (email.isEmpty() && email.equals("",true)) {
            errorEmail2!!.visibility = View.VISIBLE
            // The No panel's empty-email message is "*Required", while validatePage uses a full
            // sentence for the same case.
            errorEmailText2!!.text = "*Required"
            topEmailText2!!.setTextColor(resources.getColor(R.color.dark_coral))
            emailBox2!!.setBackgroundResource(R.drawable.red_edittext_border)
            return false
        } else if (!Utils.isValidMail(email)) {
            errorEmail2!!.visibility = View.VISIBLE
            errorEmailText2!!.text = "Please enter a valid email"
            topEmailText2!!.setTextColor(resources.getColor(R.color.dark_coral))
            emailBox2!!.setBackgroundResource(R.drawable.red_edittext_border)
            return false
        } else if (phone.isEmpty()) {
            errorPhoneNumber2!!.visibility = View.VISIBLE
            errorPhoneNumberText2!!.text = "Please enter phone number to proceed."
            topPhoneNumberText2!!.setTextColor(resources.getColor(R.color.dark_coral))
            phoneNumberBox2!!.setBackgroundResource(R.drawable.red_edittext_border)
            return false
        } else if (!Utils.isValidMobile(phone)) {
            errorPhoneNumber2!!.visibility = View.VISIBLE
            errorPhoneNumberText2!!.text = "Please enter a valid phone number."
            topPhoneNumberText2!!.setTextColor(resources.getColor(R.color.dark_coral))
            phoneNumberBox2!!.setBackgroundResource(R.drawable.red_edittext_border)
            return false
        } else if (ownerName.isEmpty()) {
            errorOwnerName2!!.visibility = View.VISIBLE
            errorOwnerNameText2!!.text = "Please enter owner name."
            topOwnerNameText2!!.setTextColor(resources.getColor(R.color.dark_coral))
            ownerNameBox2!!.setBackgroundResource(R.drawable.red_edittext_border)
            return false
        } else if (ownerName.length < 3) {
            errorOwnerName2!!.visibility = View.VISIBLE
            errorOwnerNameText2!!.text = "Please enter valid owner name."
            topOwnerNameText2!!.setTextColor(resources.getColor(R.color.dark_coral))
            ownerNameBox2!!.setBackgroundResource(R.drawable.red_edittext_border)
            return false
        }
        return true
    }

    /**
     * Resets all three No-panel fields at once, regardless of which one changed.
     */
    private fun errorRemove2() {
        try {
            errorEmail2!!.visibility = View.GONE
            errorPhoneNumber2!!.visibility = View.GONE
            errorOwnerName2!!.visibility = View.GONE
            topEmailText2!!.setTextColor(resources.getColor(R.color.charcoal_grey))
            topPhoneNumberText2!!.setTextColor(resources.getColor(R.color.charcoal_grey))
            topOwnerNameText2!!.setTextColor(resources.getColor(R.color.charcoal_grey))
            emailBox2!!.setBackgroundResource(R.drawable.gray_edittext_border)
            phoneNumberBox2!!.setBackgroundResource(R.drawable.gray_edittext_border)
            ownerNameBox2!!.setBackgroundResource(R.drawable.gray_edittext_border)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Replaces whatever fills realtabcontent with fragment. With shouldAdd true, the transaction
     * joins the back stack named tagActivityStack, so back returns here. With false, the existing
     * back stack is cleared first and the replacement is not added to it. fragment!! throws on
     * null, and the catch only prints.
     */
    fun pushFragments(fragment: Fragment?, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            val manager: FragmentManager = activity!!.supportFragmentManager
            val ft: FragmentTransaction = manager.beginTransaction()
            ft.replace(R.id.realtabcontent, fragment!!, tag)
            if (shouldAdd) ft.addToBackStack("tagActivityStack").commit() else {
                // popBackStack is queued before ft.commit, so the pop is applied before the
                // replacement.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showChangeDialog(email: String, phone: String, countryCode: String, updateType: String, isVerified: String, ownerName: String) {
        try {
            val mDialog = Dialog(activity!!, R.style.custom_dialog)
            mDialog.setContentView(R.layout.single_text_popup)
            val header = mDialog.findViewById<TextView>(R.id.header)
            val footer = mDialog.findViewById<TextView>(R.id.footer)
            val laterBtn = mDialog.findViewById<TextView>(R.id.btn1)
            val ok = mDialog.findViewById<TextView>(R.id.btn2)
            val outSideBox = mDialog.findViewById<LinearLayout>(R.id.outBox)
            val inSideBox = mDialog.findViewById<LinearLayout>(R.id.mainBox)
            inSideBox.setOnClickListener(null)
            outSideBox.setOnClickListener{
                mDialog.dismiss()
            }

            footer.text = "Email not verified. Do you continue?"
            ok.text = "Yes"
            laterBtn.text = "No"

            laterBtn.setOnClickListener {
                try {
                    mDialog.dismiss()
                }
                catch (e: Exception){
                    e.printStackTrace()
                }
            }

            ok.setOnClickListener {
                mDialog.dismiss()
                confirmPage(email,phone,countryCode,updateType,isVerified,ownerName)
            }
            mDialog.show()
            mDialog.setCancelable(false)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows msg in a one-button dialog. Tapping OK or the area around the inner box dismisses it,
     * while setCancelable(false) stops the back key from doing so.
     */
    private fun showOneAlert(msg: String) {
        try {
            val mDialog = Dialog(activity!!, R.style.custom_dialog)
            mDialog.setContentView(R.layout.single_button_text_popup)
            val footer = mDialog.findViewById<TextView>(R.id.footer)
            val btn = mDialog.findViewById<TextView>(R.id.btn1)
            val outSideBox = mDialog.findViewById<LinearLayout>(R.id.outBox)
            val inSideBox = mDialog.findViewById<LinearLayout>(R.id.mainBox)
            // A null listener still makes the inner box clickable, so taps inside it are consumed
            // instead of falling through to outSideBox and dismissing the dialog.
            inSideBox.setOnClickListener(null)
            outSideBox.setOnClickListener{
                mDialog.dismiss()
            }

            footer.text = msg
            btn.text = "OK"

            btn.setOnClickListener {
                mDialog.dismiss()
            }
            mDialog.show()
            mDialog.setCancelable(false)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun displayToast(msg: String) {
        try {
            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the checkUserDetails status with No and Yes buttons. No, or a tap around the box, only
     * dismisses and leaves the form as it is. Yes builds CreateBusinessPageFinalFragment from the
     * final* fields exactly as checkUserListener does on plain success, then pushes it onto the
     * back stack.
     */
    private fun showNoAlert(msg: String) {
        try {
            val mDialog = Dialog(activity!!, R.style.custom_dialog)
            mDialog.setContentView(R.layout.single_text_popup)
            val header = mDialog.findViewById<TextView>(R.id.header)
            val footer = mDialog.findViewById<TextView>(R.id.footer)
            val laterBtn = mDialog.findViewById<TextView>(R.id.btn1)
            val ok = mDialog.findViewById<TextView>(R.id.btn2)
            val outSideBox = mDialog.findViewById<LinearLayout>(R.id.outBox)
            val inSideBox = mDialog.findViewById<LinearLayout>(R.id.mainBox)
            inSideBox.setOnClickListener(null)
            outSideBox.setOnClickListener{
                mDialog.dismiss()
            }

            footer.text = msg
            ok.text = "Yes"
            laterBtn.text = "No"

            laterBtn.setOnClickListener {
                try {
                    mDialog.dismiss()
                }
                catch (e: Exception){
                    e.printStackTrace()
                }
            }

            ok.setOnClickListener {
                mDialog.dismiss()
                val forgotPassword = CreateBusinessPageFinalFragment()
                forgotPassword.setEmail(finalEmail)
                forgotPassword.setPhone(finalPhone)
                forgotPassword.setType(finalType)
                forgotPassword.setIsEmailVerified(finalIsverified)
                forgotPassword.setOwnerName(finalName)
                forgotPassword.setCountryCode(finalCountryCode)
                pushFragments(forgotPassword, false, true, null)
            }
            mDialog.show()
            mDialog.setCancelable(false)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
