package com.mm.parentconcern.fragment.businesspagefragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.lib.PHPPath
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.service.GlobalDataService
import org.json.JSONObject
import android.app.Dialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.parentconcern.adapter.businesspageadapter.BusinessOwnerKeyPeopleAdapter

/**
 * About screen of the owner's own business page: picture and cover (uploadable), name, tag line, contact details and key people; tabs lead to the page's activity and offerings, the edit box to the edit screen.
 */
class BusinessOwnerAboutFragment : TagsBaseFragment() {

    private var mView: View? = null
    private var businessPageid: String? = null
    var profileImage: ImageView? = null
    var coverImage: ImageView? = null
    /** Address of the picture being shown or just picked (loaded again after an upload). */
    var dpUrl: String? = null
    private var userName: TextView? = null
    private var userJoin: TextView? = null
    private var uploadingCover = false
    private var ownerName: TextView? = null
    private var email: TextView? = null
    private var phone: TextView? = null
    private var keyPeopleRv: RecyclerView? = null

    fun setBusinessPageid(businessPageid: String?) {
        this.businessPageid = businessPageid
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_business_owner_about, container, false)
        businessOwnerAboutFragment = this
        TagsActivity.showTab(false, 0)
        TagsActivity.showHideBar(false)
        mView!!.findViewById<ImageView>(R.id.backArrow)!!.setOnClickListener { activity?.onBackPressed() }
        profileImage = mView!!.findViewById(R.id.profileImage)
        coverImage = mView!!.findViewById(R.id.coverImage)
        userName = mView!!.findViewById(R.id.userName)
        userJoin = mView!!.findViewById(R.id.userJoin)
        mView!!.findViewById<View>(R.id.profileImageBtn)!!.setOnClickListener { pickImage(false) }
        mView!!.findViewById<View>(R.id.coverImageBtn)!!.setOnClickListener { pickImage(true) }
        ownerName = mView!!.findViewById(R.id.ownerName)
        email = mView!!.findViewById(R.id.email)
        phone = mView!!.findViewById(R.id.phone)
        keyPeopleRv = mView!!.findViewById(R.id.keyPeopleRv)
        keyPeopleRv!!.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        keyPeopleRv!!.adapter = BusinessOwnerKeyPeopleAdapter(this)
        mView!!.findViewById<View>(R.id.activityTab)!!.setOnClickListener {
            val fragment = BusinessOwnerActivityFragment()
            fragment.setBusinessPageid(businessPageid)
            pushFragments(fragment, false, true, null)
        }
        mView!!.findViewById<View>(R.id.offeringsTab)!!.setOnClickListener { pushFragments(BusinessOwnerOfferingsFragment(), false, true, null) }
        mView!!.findViewById<View>(R.id.editBox)!!.setOnClickListener {
            val fragment = BusinessOwnerEditFragment()
            fragment.setBusinessPageid(businessPageid)
            pushFragments(fragment, false, true, null)
        }

        getPageDetails()
        return mView
    }

    private fun getPageDetails() {
        try {
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("businessPageId", businessPageid)
            params.put("deviceType", "android")
            params.put("deviceId", GlobalDataService.getInstance().deviceId)
            PhpApiRequest().request(activity, params, pageDetailsListener, PHPPath.BUSINESS_PROFILE_DETAILS, PHPPath.BUSINESS_PROFILE_DETAILS_SHORT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val pageDetailsListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                if (!data.has("businessPageDetails")) return
                val details = data.getJSONObject("businessPageDetails")
                userName?.text = details.optString("businessPageName")
                userJoin?.text = details.optString("businessTagLine")
                val dp = details.optString("businessDPImage")
                if (dp.startsWith("http")) {
                    dpUrl = dp
                    Glide.with(requireActivity()).load(dp)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .apply(RequestOptions.circleCropTransform())
                        .into(profileImage!!)
                } else {
                    profileImage?.setImageResource(R.drawable.dummy_profile_image)
                }
                val cover = details.optString("businessCoverImage")
                if (cover.startsWith("http")) {
                    Glide.with(requireActivity()).load(cover)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(coverImage!!)
                }
                if (details.has("businessPageId")) businessPageid = details.getString("businessPageId")
                ownerName?.text = details.optString("businessOwnerName")
                email?.text = details.optString("email")
                phone?.text = details.optString("phoneNumber")

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String) {
            TagsActivity.showLoader(false)
            Utils.displayToast(activity, msg)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    /** Picks a picture from the gallery for the page's profile picture or cover. */
    private fun pickImage(cover: Boolean) {
        uploadingCover = cover
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, PICK_IMAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && uri != null) {
            uploadImage(uri)
        }
    }

    /**
     * Sends the picked picture (base64) as the page's profile picture or cover; the upload
     * listener shows it (dpUrl) once the server accepts it.
     */
    private fun uploadImage(uri: Uri) {
        try {
            val bytes = requireActivity().contentResolver.openInputStream(uri)!!.use { it.readBytes() }
            dpUrl = uri.toString()
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("businessPageId", businessPageid)
            params.put("imageType", if (uploadingCover) "cover" else "profile")
            params.put("image", Base64.encodeToString(bytes, Base64.NO_WRAP))
            val listener: FetchObjectListener = if (uploadingCover) BusinessOwnerAboutUploadCoverListener() else BusinessOwnerAboutUploadDpListener()
            PhpApiRequest().request(activity, params, listener, PHPPath.BUSINESS_PAGE_IMAGE_UPLOAD, PHPPath.BUSINESS_PAGE_IMAGE_UPLOAD_SHORT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun pushFragments(fragment: androidx.fragment.app.Fragment, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            val ft = requireActivity().supportFragmentManager.beginTransaction()
            ft.replace(R.id.realtabcontent, fragment, tag)
            if (shouldAdd) ft.addToBackStack("tagActivityStack")
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Asks before removing a key person; the key people list is not sent anywhere, so both answers only close it. */
    fun openRemoveBusinessPopup() {
        try {
            val dialog = Dialog(requireActivity(), R.style.custom_dialog)
            dialog.setContentView(R.layout.single_text_popup)
            dialog.findViewById<TextView>(R.id.header)!!.text = "Remove"
            dialog.findViewById<TextView>(R.id.footer)!!.text = "Remove this person from the key people of the page?"
            val yes = dialog.findViewById<TextView>(R.id.btn1)!!
            val no = dialog.findViewById<TextView>(R.id.btn2)!!
            yes.text = "Yes"
            no.text = "No"
            yes.setOnClickListener { dialog.dismiss() }
            no.setOnClickListener { dialog.dismiss() }
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val PICK_IMAGE = 301
        var businessOwnerAboutFragment: BusinessOwnerAboutFragment? = null
    }
}
