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
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.mm.parentconcern.adapter.businesspageadapter.BusinessOwnerActivityAdapter
import com.mm.parentconcern.fragment.ShareListFragment
import com.mm.parentconcern.fragment.TagMemberFragment
import com.mm.parentconcern.model.BusinessPost

/**
 * Activity screen of the owner's own business page: header (picture and cover uploadable), tabs to about and offerings, a button to write a post, and the page's paged feed.
 */
class BusinessOwnerActivityFragment : TagsBaseFragment() {

    private var mView: View? = null
    private var businessPageid: String? = null
    var profileImage: ImageView? = null
    var coverImage: ImageView? = null
    /** Address of the picture being shown or just picked (loaded again after an upload). */
    var dpUrl: String? = null
    private var userName: TextView? = null
    private var userJoin: TextView? = null
    private var uploadingCover = false
    private var activityPostRv: RecyclerView? = null
    private var activityAdapter: BusinessOwnerActivityAdapter? = null
    private var noDataFoundBox: RelativeLayout? = null
    private val feedList = ArrayList<Any>()
    private var lastId = ""
    private var isApiCalled = false

    fun setBusinessPageid(businessPageid: String?) {
        this.businessPageid = businessPageid
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_business_owner_activity, container, false)
        businessOwnerActivityFragment = this
        TagsActivity.showTab(false, 0)
        TagsActivity.showHideBar(false)
        mView!!.findViewById<ImageView>(R.id.backArrow)!!.setOnClickListener { activity?.onBackPressed() }
        profileImage = mView!!.findViewById(R.id.profileImage)
        coverImage = mView!!.findViewById(R.id.coverImage)
        userName = mView!!.findViewById(R.id.userName)
        userJoin = mView!!.findViewById(R.id.userJoin)
        mView!!.findViewById<View>(R.id.profileImageBtn)!!.setOnClickListener { pickImage(false) }
        mView!!.findViewById<View>(R.id.coverImageBtn)!!.setOnClickListener { pickImage(true) }
        noDataFoundBox = mView!!.findViewById(R.id.noDataFoundBox)
        activityPostRv = mView!!.findViewById(R.id.activityPostRv)
        val layoutManager = LinearLayoutManager(activity)
        activityPostRv!!.layoutManager = layoutManager
        activityAdapter = BusinessOwnerActivityAdapter(resources.displayMetrics.widthPixels, this)
        activityAdapter!!.sethomeFeedList(feedList)
        activityPostRv!!.adapter = activityAdapter
        activityPostRv!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= feedList.size - 2) getUserFeed()
            }
        })
        mView!!.findViewById<View>(R.id.aboutTab)!!.setOnClickListener {
            val fragment = BusinessOwnerAboutFragment()
            fragment.setBusinessPageid(businessPageid)
            pushFragments(fragment, false, true, null)
        }
        mView!!.findViewById<View>(R.id.offeringsTab)!!.setOnClickListener { pushFragments(BusinessOwnerOfferingsFragment(), false, true, null) }
        mView!!.findViewById<View>(R.id.createPageBtn)!!.setOnClickListener {
            val fragment = CreateBusinessPostFragment()
            fragment.setBusinessPageId(businessPageid)
            pushFragments(fragment, false, true, null)
        }
        getUserFeed()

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
            val listener: FetchObjectListener = if (uploadingCover) BusinessOwnerActivityFragmentCoverListener() else BusinessOwnerActivityFragmentDpListener()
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

    private fun getUserFeed() {
        try {
            if (isApiCalled) return
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("businessPageId", businessPageid)
            params.put("deviceType", "android")
            params.put("deviceId", GlobalDataService.getInstance().deviceId)
            params.put("lastId", lastId)
            isApiCalled = true
            PhpApiRequest().request(activity, params, feedListener, PHPPath.BUSINESS_PAGE_FEED, PHPPath.BUSINESS_PAGE_FEED_SHORT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private val feedListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchStart() {}

        override fun onFetchComplete(data: JSONObject) {
            try {
                isApiCalled = false
                val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                val feeds = data.optJSONArray("feeds")
                if (feeds != null && feeds.length() > 0) {
                    for (i in 0 until feeds.length()) {
                        val feed = feeds.getJSONObject(i)
                        val type = feed.optString("type")
                        val details = feed.optJSONObject("details") ?: continue
                        if (type.equals("businesspagepost", ignoreCase = true) || type.equals("sharebusinesspagepost", ignoreCase = true)) {
                            val businessPost = gson.fromJson(details.toString(), BusinessPost::class.java)
                            businessPost.setType(type)
                            feedList.add(businessPost)
                        }
                    }
                    if (data.has("lastId")) lastId = data.getString("lastId")
                    activityAdapter!!.notifyDataSetChanged()
                }
                noDataFoundBox?.visibility = if (feedList.isEmpty()) View.VISIBLE else View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String) {
            isApiCalled = false
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    /** Opens a post of the page with its comments. */
    fun openBusinessPost(businessPost: BusinessPost) {
        val fragment = BusinessPageDetailsFragment()
        fragment.setPostId(businessPost.businessPagePostId)
        fragment.setBusinessPageId(businessPost.businessPageId)
        pushFragments(fragment, false, true, null)
    }

    /** Opens the share-to-members screen for a post. */
    fun sharePost(businessPost: BusinessPost) {
        val fragment = TagMemberFragment()
        fragment.setBusinessPost(businessPost)
        fragment.setFromActivity(true)
        pushFragments(fragment, false, true, null)
    }

    fun openBusinessPostSharesList(businessPost: BusinessPost) {
        val fragment = ShareListFragment()
        fragment.setBusinessPostDetails(true, businessPost.businessPagePostId, businessPost.type)
        pushFragments(fragment, false, true, null)
    }

    companion object {
        private const val PICK_IMAGE = 301
        var businessOwnerActivityFragment: BusinessOwnerActivityFragment? = null
    }
}
