package com.mm.parentconcern.fragment.businesspagefragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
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

/**
 * A business page screen with the page's header: picture and cover (each uploadable from the
 * gallery), name and tag line, loaded from the page's details. Subclasses add their own views
 * (inflateHeader), show further details (showPageDetails) and say which listener takes an upload's
 * reply (uploadListener).
 */
abstract class BusinessPageHeaderFragment : TagsBaseFragment() {

    /**
     * Set by inflateHeader; subclasses look up their own views in it afterwards, so they must call
     * inflateHeader first.
     */
    protected var mView: View? = null
    /** A plain field: a property's generated setter would clash with setBusinessPageid below. */
    @JvmField
    protected var businessPageid: String? = null
    var profileImage: ImageView? = null
    var coverImage: ImageView? = null
    /** Address of the picture being shown or just picked (loaded again after an upload). */
    var dpUrl: String? = null
    private var userName: TextView? = null
    private var userJoin: TextView? = null
    /**
     * Both buttons start the picker with the same request code, so this flag is the only record of
     * which one was tapped when the result comes back.
     */
    private var uploadingCover = false

    fun setBusinessPageid(businessPageid: String?) {
        this.businessPageid = businessPageid
    }

    /**
     * Inflates the screen, hides the tab and top bars, and wires the back arrow, the header's views
     * and its picture and cover buttons.
     */
    protected fun inflateHeader(inflater: LayoutInflater, container: ViewGroup?, layout: Int): View {
        val view = inflater.inflate(layout, container, false)
        mView = view
        // The tab and top bars are hidden for as long as this screen is built; other screens must
        // show them again.
        TagsActivity.showTab(false, 0)
        TagsActivity.showHideBar(false)
        // The layout passed in must contain backArrow, profileImageBtn and coverImageBtn, or the
        // !! throws while the view is being built.
        view.findViewById<ImageView>(R.id.backArrow)!!.setOnClickListener { activity?.onBackPressed() }
        profileImage = view.findViewById(R.id.profileImage)
        coverImage = view.findViewById(R.id.coverImage)
        userName = view.findViewById(R.id.userName)
        userJoin = view.findViewById(R.id.userJoin)
        view.findViewById<View>(R.id.profileImageBtn)!!.setOnClickListener { pickImage(false) }
        view.findViewById<View>(R.id.coverImageBtn)!!.setOnClickListener { pickImage(true) }
        return view
    }

    /** Shows the screen's own fields of the page's details, after the header's. */
    protected open fun showPageDetails(details: JSONObject) {}

    /** The listener that takes the server's reply to a picture (cover = false) or cover upload. */
    protected abstract fun uploadListener(cover: Boolean): FetchObjectListener

    /**
     * Asks for the page's details; the reply fills the header and then calls showPageDetails. If
     * building the request throws, nothing is sent and the loader never shows.
     */
    protected fun getPageDetails() {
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
                // A reply without businessPageDetails leaves the header as it was, with the loader
                // already hidden.
                if (!data.has("businessPageDetails")) return
                val details = data.getJSONObject("businessPageDetails")
                userName?.text = details.optString("businessPageName")
                userJoin?.text = details.optString("businessTagLine")
                val dp = details.optString("businessDPImage")
                // Only an http or https address is loaded. An empty or relative value shows the
                // placeholder, and dpUrl keeps its old value.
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
                // Unlike the picture, a cover without an http address gets no placeholder, so any
                // cover already shown stays.
                if (cover.startsWith("http")) {
                    Glide.with(requireActivity()).load(cover)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(coverImage!!)
                }
                // The id from the server replaces the one set from outside, so later uploads send
                // the server's id.
                if (details.has("businessPageId")) businessPageid = details.getString("businessPageId")
                // Runs last, so an exception in a subclass's showPageDetails is caught below and
                // the header fields are already set.
                showPageDetails(details)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {
            TagsActivity.showLoader(false)
            Utils.displayToast(activity, msg)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    /** Picks a picture from the gallery for the page's profile picture or cover. */
    private fun pickImage(cover: Boolean) {
        // Must be set before the picker starts, because onActivityResult and uploadImage read it.
        uploadingCover = cover
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "image/*"
        startActivityForResult(intent, PICK_IMAGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A cancelled pick, or a result with no data URI, uploads nothing.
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
            // The whole file is read into memory and base64 grows it by a third: a 3 MB picture
            // becomes a 4 MB string. A null stream throws at !!, is caught below, and nothing is
            // sent.
            val bytes = requireActivity().contentResolver.openInputStream(uri)!!.use { it.readBytes() }
            // From here dpUrl holds the picked content URI, whatever the server replies.
            dpUrl = uri.toString()
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("businessPageId", businessPageid)
            params.put("imageType", if (uploadingCover) "cover" else "profile")
            // NO_WRAP keeps the base64 on one line inside the JSON value.
            params.put("image", Base64.encodeToString(bytes, Base64.NO_WRAP))
            // The listener is chosen from the flag as it stands now, so a picture upload and a
            // cover upload get different listeners.
            PhpApiRequest().request(activity, params, uploadListener(uploadingCover), PHPPath.BUSINESS_PAGE_IMAGE_UPLOAD, PHPPath.BUSINESS_PAGE_IMAGE_UPLOAD_SHORT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Opens another screen in the tab's content, on the back stack when shouldAdd. */
    fun pushFragments(fragment: androidx.fragment.app.Fragment, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            val ft = requireActivity().supportFragmentManager.beginTransaction()
            ft.replace(R.id.realtabcontent, fragment, tag)
            // Every screen pushed from here shares one back-stack name; shouldAnimate has no
            // effect in this method.
            if (shouldAdd) ft.addToBackStack("tagActivityStack")
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Request code for the gallery picker; onActivityResult ignores results with any other
         * code.
         */
        private const val PICK_IMAGE = 301
    }
}
