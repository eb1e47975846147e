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
import com.bumptech.glide.Glide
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

/**
 * Last step of creating a business page: pick the page's profile picture from the gallery and
 * upload it, or skip; either way the new page's about screen opens.
 */
class BusinessProfilePictureFragment : TagsBaseFragment() {

    /**
     * Set by the screen that opens this one, before it is shown; it is sent with the upload.
     */
    private var businessPageId: String? = null
    private var profileImage: ImageView? = null

    fun setBusinessPageId(businessPageId: String?) {
        this.businessPageId = businessPageId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_business_profile_picture, container, false)
        TagsActivity.showTab(false, 0)
        TagsActivity.showHideBar(false)
        profileImage = view.findViewById(R.id.profileImage)
        view.findViewById<View>(R.id.uploadBtn)!!.setOnClickListener {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            startActivityForResult(intent, PICK_IMAGE)
        }
        view.findViewById<View>(R.id.skipBtn)!!.setOnClickListener { openPage() }
        return view
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && uri != null) {
            // The preview is shown before the upload, so it stays on screen even if the server
            // refuses the picture.
            Glide.with(this).load(uri).apply(RequestOptions.circleCropTransform()).into(profileImage!!)
            upload(uri)
        }
    }

    private fun upload(uri: Uri) {
        try {
            // The whole picture is read and base64-encoded in memory. A null stream throws here,
            // the exception is caught, and no request is sent.
            val bytes = requireActivity().contentResolver.openInputStream(uri)!!.use { it.readBytes() }
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("businessPageId", businessPageId)
            params.put("imageType", "profile")
            params.put("image", Base64.encodeToString(bytes, Base64.NO_WRAP))
            PhpApiRequest().request(activity, params, uploadListener, PHPPath.BUSINESS_PAGE_IMAGE_UPLOAD, PHPPath.BUSINESS_PAGE_IMAGE_UPLOAD_SHORT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val uploadListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
            // On success the page opens. Otherwise the server's message is shown and this screen
            // stays, so the user can pick again or skip.
            if (data.optBoolean("success")) openPage() else Utils.displayToast(activity, data.optString("message"))
        }

        override fun onFetchFailure(msg: String?) {
            TagsActivity.showLoader(false)
            Utils.displayToast(activity, msg)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    /**
     * Replaces this step without adding it to the back stack, so going back from the about screen
     * does not return here.
     */
    private fun openPage() {
        try {
            val fragment = BusinessOwnerAboutFragment()
            // The about screen reads the new page with the id this step was given.
            fragment.setBusinessPageid(businessPageId)
            val ft = requireActivity().supportFragmentManager.beginTransaction()
            ft.replace(R.id.realtabcontent, fragment)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        private const val PICK_IMAGE = 302
    }
}
