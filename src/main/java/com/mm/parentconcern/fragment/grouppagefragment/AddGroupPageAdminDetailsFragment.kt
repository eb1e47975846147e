/*
 * Collects an email address and phone number for a member of a group page, then sends a request to
 * promote that member to admin of the page. onCreateView hides the tab bar and wires the
 * listeners. The admin box opens SelectMemberFragment, handing it this fragment; getRelativeUser
 * then stores the chosen User and redraws the header. Save runs isAllValid, which trims both
 * fields into emailStr/phoneStr and checks that a member with a userId is chosen, before
 * addAdminDetails posts the request. groupPageId must be set through setGroupPageId beforehand,
 * because it is forwarded to the picker and sent in the request.
 */
package com.mm.parentconcern.fragment.grouppagefragment

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService

import org.json.JSONObject

class AddGroupPageAdminDetailsFragment : TagsBaseFragment() {

    private var mView: View? = null
    /**
     * Holds this fragment itself, not an Android Context. It is passed to the member picker so the
     * picker can call back, and its activity is used for Glide and the profile image lookup.
     */
    private var mContext: AddGroupPageAdminDetailsFragment? = null
    private var currentUser: User? = null
    private var backArrow: ImageView? = null
    private var userImage : ImageView? = null
    private var userName : TextView? = null
    private var emailBox : RelativeLayout? = null
    private var errorEmail : RelativeLayout? = null
    private var topEmail : RelativeLayout? = null
    private var phoneNumberBox : RelativeLayout? = null
    private var errorPhoneNumber : RelativeLayout? = null
    private var topPhoneNumber : RelativeLayout? = null
    private var saveBtn: RelativeLayout? = null
    private var adminBox : RelativeLayout? = null
    private var cancelBtn: TextView? = null
    private var email : EditText? = null
    private var phone : EditText? = null
    private var scrollView: ScrollView? = null
    private var errorEmailText : AppCompatTextView? = null
    private var topEmailText : AppCompatTextView? = null
    private var errorPhoneNumberText : AppCompatTextView? = null
    private var topPhoneNumberText : AppCompatTextView? = null
    /**
     * Filled only by isAllValid with trimmed text, and read by addAdminDetails, so validation must
     * run before the request is built.
     */
    private var emailStr: String? = null
    private var phoneStr: String? = null
    /**
     * The member chosen in the picker, set through getRelativeUser; isAllValid rejects the form
     * while it or its userId is null.
     */
    private var relativeUser: User? = null
    private var groupPageId : String? = null


    /**
     * Call before the fragment is shown: the value is forwarded to SelectMemberFragment and sent
     * as "groupPageId" in the promote request.
     */
    fun setGroupPageId(groupPageId: String?) {
        try {
            this.groupPageId = groupPageId
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        mView = inflater.inflate(R.layout.fragment_add_group_page_admin_details, container, false)
        mContext = this
        currentUser = GlobalDataService.getInstance().currentUser
        // Hides the tab bar and the top bar while this screen is visible.
        TagsActivity.showTab(false, 0)
        TagsActivity.showHideBar(false)
        backArrow = mView?.findViewById(R.id.backArrow)
        userImage = mView?.findViewById(R.id.userImage)
        userName = mView?.findViewById(R.id.userName)
        emailBox = mView?.findViewById(R.id.emailBox)
        errorEmail = mView?.findViewById(R.id.errorEmail)
        topEmail = mView?.findViewById(R.id.topEmail)
        phoneNumberBox = mView?.findViewById(R.id.phoneNumberBox)
        errorPhoneNumber = mView?.findViewById(R.id.errorPhoneNumber)
        topPhoneNumber = mView?.findViewById(R.id.topPhoneNumber)
        saveBtn = mView?.findViewById(R.id.saveBtn)
        cancelBtn = mView?.findViewById(R.id.cancelBtn)
        email = mView?.findViewById(R.id.email)
        phone = mView?.findViewById(R.id.phone)
        errorEmailText = mView?.findViewById(R.id.errorEmailText)
        topEmailText = mView?.findViewById(R.id.topEmailText)
        errorPhoneNumberText = mView?.findViewById(R.id.errorPhoneNumberText)
        topPhoneNumberText = mView?.findViewById(R.id.topPhoneNumberText)
        scrollView = mView?.findViewById(R.id.scrollView)
        adminBox = mView?.findViewById(R.id.adminBox)

        // Back arrow and cancel share one listener, so cancelling discards the typed values and
        // the chosen member without any prompt.
        backArrow?.setOnClickListener(backArrowClickListener)
        cancelBtn?.setOnClickListener(backArrowClickListener)
        saveBtn?.setOnClickListener(saveBtnListener)
        adminBox?.setOnClickListener(adminBoxListener)

        email?.addTextChangedListener(emailWatcher)
        phone?.addTextChangedListener(phoneWatcher)

        return mView
    }


    /**
     * Hides the keyboard before leaving, so it does not stay open over the previous screen.
     */
    private val backArrowClickListener = View.OnClickListener {
        try{
            hideSoftKeyBoard()
            activity!!.onBackPressed()
        }catch(e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Sends the request only when every check in isAllValid passes; a failed check has already
     * shown its own error.
     */
    private val saveBtnListener = View.OnClickListener {
        try{
            if(isAllValid()){
                hideSoftKeyBoard()
                addAdminDetails()
            }
        }catch(e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Opens the member picker with add rather than replace and with shouldAdd true, so this
     * fragment and its typed values stay alive underneath. Back from the picker returns here.
     */
    private val adminBoxListener = View.OnClickListener {
        try{
            hideSoftKeyBoard()
            val fragment = SelectMemberFragment()
            fragment.setGroupPageId(groupPageId)
            fragment.setAdminDetails(mContext)
            pushAddFragments(fragment, false, true, null)
        }catch(e : Exception){
            e.printStackTrace()
        }
    }


    //Listen to the user input for editText
    private val emailWatcher:TextWatcher = object: TextWatcher {
        // Every edit clears both error states, not only the email one, and shows the floating top
        // label while the field has text. For example, typing "a" shows topEmail, and deleting
        // back to "" hides it.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try{
                errorRemove()
                if(s.isNotEmpty()){
                    topEmail!!.visibility = View.VISIBLE
                }else{
                    topEmail!!.visibility = View.GONE
                }
            }catch(e : Exception){
                e.printStackTrace()
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable) {}
    }

    private val phoneWatcher:TextWatcher = object: TextWatcher {
        // Same behaviour as emailWatcher, but toggles the phone label; it also clears both errors.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            try{
                errorRemove()
                if(s.isNotEmpty()){
                    topPhoneNumber!!.visibility = View.VISIBLE
                }else{
                    topPhoneNumber!!.visibility = View.GONE
                }
            }catch(e : Exception){
                e.printStackTrace()
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(s: Editable) {}
    }

    /**
     * Resets both input boxes to the gray border and hides both error rows, so an earlier error
     * disappears as soon as the user types.
     */
    private fun errorRemove(){
        try{
            //Reset the boxes to the gray border and hide the error views.
            emailBox!!.setBackgroundResource(R.drawable.gray_edittext_border)
            errorEmail!!.visibility = View.GONE
            phoneNumberBox!!.setBackgroundResource(R.drawable.gray_edittext_border)
            errorPhoneNumber!!.visibility = View.GONE
        }catch(e : Exception){
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Checks email, then phone, then the chosen member, and stops at the first failure, so only
     * one error shows at a time. Any exception also counts as invalid.
     */
    private fun isAllValid(): Boolean {
        try{
            //Trim the edit text
            var str = email!!.text.toString()
            var value: String
            var endPos = str.length - 1
            var st = 0
            var checkStart = false
            while(st <= endPos) {
                val isSpace = str.get(if(!checkStart) st else endPos) <= ' '
                if(!checkStart) {
                    if(!isSpace) {
                        checkStart = true
                    }else {
                        st++
                    }
                }else {
                    if(!isSpace) {
                        break
                    }else {
                        endPos--
                    }
                }
            }
            value = str.subSequence(st, endPos + 1).toString()
            emailStr = value

            // Same trim loop as above, applied to the phone field.
            str = phone!!.text.toString()
            endPos = str.length - 1
            st = 0
            checkStart = false
            while(st <= endPos) {
                val isSpace = str.get(if(!checkStart) st else endPos) <= ' '
                if(!checkStart) {
                    if(!isSpace) {
                        checkStart = true
                    }else {
                        st++
                    }
                }else {
                    if(!isSpace) {
                        break
                    }else {
                        endPos--
                    }
                }
            }
            value = str.subSequence(st, endPos + 1).toString()
            phoneStr = value



            // An empty value and a malformed value get different messages. Both show the email
            // error row and scroll to the field with the keyboard open.
            if(emailStr == null || emailStr!!.isEmpty()){
                errorEmailText!!.text = "Please enter email"
                errorEmail!!.visibility = View.VISIBLE
                focusOnView(email)
                return false
            }else{
                if(!Utils.isValidMail(emailStr!!)) {
                    errorEmailText!!.text = "Please enter valid email"
                    errorEmail!!.visibility = View.VISIBLE
                    focusOnView(email)
                    return false
                }
            }

            if(phoneStr == null || phoneStr!!.isEmpty()){
                errorPhoneNumberText!!.text = "Please enter phone number"
                errorPhoneNumber!!.visibility = View.VISIBLE
                focusOnView(phone)
                return false
            }else{
                // Format checking is left to Utils.isValidMobile on the trimmed text.
                if(!Utils.isValidMobile(phoneStr!!)){
                    errorPhoneNumberText!!.text = "Please enter valid phone number"
                    errorPhoneNumber!!.visibility = View.VISIBLE
                    focusOnView(phone)
                    return false
                }
            }

            // A missing member shows only a toast and closes the keyboard; there is no error row
            // or scroll for this case.
            if(relativeUser != null && relativeUser!!.userId != null){

            }else{
                Utils.displayToast(activity, "Please select one member")
                hideSoftKeyBoard()
                return false
            }
        }catch(e : Exception){
            e.printStackTrace()
            return false
        }
        return true
    }

    /**
     * Stores the member chosen in the picker and redraws the header right away.
     */
    fun getRelativeUser(relativeUser: User?) {
        try {
            this.relativeUser = relativeUser
            setRelativeUser()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // This method is used to display users detail
    fun setRelativeUser(){
        try{
            if(relativeUser != null) {
                val userId: String? = relativeUser!!.userId
                val imageUrl:String? = relativeUser!!.imageUrl
                val firstName = relativeUser!!.firstName
                Handler().post{
                    try {
                        userName!!.text = firstName
                        val IMAGE_URL= imageUrl
                        // Only values starting with "http" are loaded remotely: a 500 ms
                        // cross-fade, a circle crop and a half-size thumbnail first.
                        if (IMAGE_URL != null && IMAGE_URL.startsWith("http")) {
                            userImage!!.visibility = View.VISIBLE
                            try {
                                Glide.with(mContext!!.activity!!)
                                    .load(IMAGE_URL)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(userImage!!)
                            } catch (e: Exception) {
                                e.printStackTrace();
                            }
                        } else {
                            // Otherwise the numeric userId picks a built-in image. A null or
                            // non-numeric userId throws here and is caught below, leaving the
                            // previous image in place.
                            val pos = userId!!.toInt()
                            var imageId = Utils.getRandomProfileImage(mContext!!.activity, pos);
                            userImage!!.setImageResource(imageId);
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

            }else{
                userImage!!.visibility = View.VISIBLE
                userImage!!.setImageResource(R.drawable.gray_user)
                userName!!.text = ""
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }


    //Request to promote the selected member to group page admin
    private fun addAdminDetails() {
        // The request is built from the caller's encUserId, the device id and type, groupPageId,
        // the chosen member's userId passed through encUserId, and the trimmed email and phone.
        // relativeUser!! depends on isAllValid having confirmed a member.
        try {
            val userId = GlobalDataService.getInstance().encUserId
            val relativeUserId = GlobalDataService.getInstance().encUserId(relativeUser!!.userId)

            val jsonObject = JSONObject()
            jsonObject.put("userId", userId)
            jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId)
            jsonObject.put("deviceType", "android")
            jsonObject.put("groupPageId", groupPageId)
            jsonObject.put("relativeId", relativeUserId)
            jsonObject.put("email", emailStr)
            jsonObject.put("phone", phoneStr)
            val request = PhpApiRequest()
            request.request(activity, jsonObject, addGroupPageAdminListener, "LYKGroupPage/promoteMemberToAdmin", "API_KEY_PLACEHOLDER")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    // Listener for the promote-to-admin request.
    private val addGroupPageAdminListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                if(data.has("success") && data.getBoolean("success")){
                    if(data.has("message")){
                        val message = data.getString("message")
                        Utils.displayToast(activity, message)
                    }
                    activity!!.onBackPressed()
                }
            } catch(e : Exception) {
                e.printStackTrace()
            }
        }

        // A failure hides the loader but does not show msg, so the user gets no feedback and stays
        // on the form.
        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchStart() {
            try {
                TagsActivity.showLoader(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // The raw network response is not used.
        override fun onCompleteNetworkInteraction(networkResponse: Map<String, Any?>?) {

        }
    }

    /**
     * Posting to the ScrollView runs the focus, scroll and keyboard steps after pending layout
     * work. The scroll targets the field's bottom coordinate.
     */
    private fun focusOnView(currentEt : EditText?){
        try{
            scrollView!!.post{
                try {
                    currentEt!!.requestFocus()
                    scrollView!!.smoothScrollTo(0, currentEt.bottom);
                    showSoftKeyBoard(currentEt)
                }catch(e : Exception){
                    e.printStackTrace()
                }
            }
        }catch(e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Closes the keyboard whenever the fragment stops, including when the picker is added on top
     * or the user navigates away.
     */
    override fun onStop() {
        super.onStop()
        hideSoftKeyBoard()
    }



    /**
     * Replaces the content of realtabcontent through the activity's fragment manager. With
     * shouldAdd it pushes onto the "tagActivityStack" back stack; without it, it first pops every
     * back stack entry, so the new fragment becomes the root.
     */
    fun pushFragments(fragment: Fragment, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?){
        try {
            val ft = activity!!.supportFragmentManager.beginTransaction()
            ft.replace(R.id.realtabcontent, fragment, tag)
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit()
            } else {
                activity!!.supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.commit()
            }
        }catch(e : Exception){
            e.printStackTrace()
        }
    }



    /**
     * Like pushFragments, but adds on top instead of replacing, and uses the fragment manager that
     * holds this fragment. With shouldAdd false, the whole back stack is popped before the commit.
     */
    fun pushAddFragments(fragment: TagsBaseFragment, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?){
        try {
            val ft = this.fragmentManager!!.beginTransaction()
            ft.add(R.id.realtabcontent, fragment, tag)
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit()
            } else {
                this.fragmentManager!!.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.commit()
            }
        }catch(e : Exception){
            e.printStackTrace()
        }
    }

}
