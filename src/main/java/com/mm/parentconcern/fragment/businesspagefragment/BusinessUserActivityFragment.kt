/*
 * Shows one business page: a header with name, tagline, images, rating and like, follow and
 * subscribe counts, and below it a paged list of the page's posts, with taps leading to other
 * screens. Each onResume calls showDetails, and profileDetailsListener fills the header from the
 * reply. onResume also attaches the adapter, which shares feedList, and getUserFeed adds pages to
 * that list, keyed by lastId, through getBusinessFeedListener and an infinite-scroll listener.
 * Likes, follows, subscriptions and ratings are posted as JSON through PhpApiRequest, and their
 * listeners mostly just toggle the TagsActivity loader. Every request and child screen reads
 * businessPageid, which setBusinessPageid supplies and the details reply can overwrite.
 */
package com.mm.parentconcern.fragment.businesspagefragment

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.businesspageadapter.BusinessUserActivityAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.LikeListFragment
import com.mm.parentconcern.fragment.ShareListFragment
import com.mm.parentconcern.fragment.TagMemberFragment
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.fragment.jobpagefragment.CreateJobPostFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.BusinessPost
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.PhotoFullPopupWindow
import com.mm.parentconcern.model.Post
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService
import com.mm.parentconcern.service.RequestQueueService

import java.io.File

import org.json.JSONException
import org.json.JSONObject

/**
 * Most fields are view references bound in onCreateView. The rest is page state that the details
 * and feed replies fill in and that later taps read.
 */
class BusinessUserActivityFragment : TagsBaseFragment() {

    private var backArrow: ImageView? = null
    private var coverImage: ImageView? = null
    private var profileImage: ImageView? = null
    private var coverImageBtn: ImageView? = null
    private var profileImageBtn: ImageView? = null
    /**
     * Holds this same fragment once onCreateView runs. Nothing here reads it back.
     */
    private var mContext: BusinessUserActivityFragment? = null
    private var ratingTypePopup: PopupWindow? = null
    private var pageSubscriptionPopup: PopupWindow? = null
    private var businessTypePopup: PopupWindow? = null
    private var userName: TextView? = null
    private var ratingCount: TextView? = null
    private var ratingText: TextView? = null
    private var userJoin: TextView? = null
    private var likesCount: TextView? = null
    private var followersCount: TextView? = null
    private var subscribedCount: TextView? = null
    private var likeCountStr: TextView? = null
    private var likeText: TextView? = null
    private var followText: TextView? = null
    private var followersCountStr: TextView? = null
    private var subscribedCountStr: TextView? = null
    private var notificationCount: TextView? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var user: User? = null
    /**
     * Post list shared by reference with the adapter through sethomeFeedList, so appending here
     * and calling notifyDataSetChanged is enough to show new rows. It stays null until the first
     * onResume creates it.
     */
    private var feedList: ArrayList<Any>? = null
    /**
     * Starts at 25. After each non-empty feed page it becomes that page's size, and
     * createInfiniteScrollListener derives its load threshold from it.
     */
    private var limit = 25
    private var offset: Int = 0
    private var dpUrl: String? = null
    var coverImageUrl: String? = null
    private var mView: View? = null
    private var verifyBusinessEmailBox: LinearLayout? = null
    private var detailsBox: LinearLayout? = null
    private var infiniteScrollListener: InfiniteScrollListener? = null
    /**
     * Index in feedList of the post whose like request is pending, or -1 when none is. The like
     * reply reads it and resets it in a finally block.
     */
    private var feedPosition = -1
    private var rawfile: File? = null
    private var file: File? = null
    private var imageUri: Uri? = null
    private var businessActivityManager: LinearLayoutManager? = null
    private var displayWidth: Int = 0
    private var businessUserActivityAdapter: BusinessUserActivityAdapter? = null
    private var createPageBtn: LinearLayout? = null
    private var inviteBtn: LinearLayout? = null
    private var privacyBtn: LinearLayout? = null
    private var verifyNowBtn: LinearLayout? = null
    private var subscribeNowBtn: LinearLayout? = null
    private var likePageBtn: LinearLayout? = null
    private var rateBtn: LinearLayout? = null
    private var likeBox: LinearLayout? = null
    private var followerBox: LinearLayout? = null
    private var subscribeBox: LinearLayout? = null
    private var emailCampaignBtn: TextView? = null
    private var notificationBtn: ImageView? = null
    private var pageType: TextView? = null
    private var privacyIcon: ImageView? = null
    private var followIcon: ImageView? = null
    private var likePageIcon: ImageView? = null
    private var editBox: LinearLayout? = null
    private var aboutTab: LinearLayout? = null
    private var offeringsTab: LinearLayout? = null
    private var feeds: RecyclerView? = null
    private var noDataFoundBox: RelativeLayout? = null
    private var ratingBar: AppCompatRatingBar? = null
    private var pageArrow: ImageView? = null
    private var moreBtn: ImageView? = null
    private var businessEmail: EditText? = null
    var profileImageUrl: String? = null
    private var businessPageid: String? = null
    /**
     * Star value last picked in the rate popup. saveRating sends it, and the rating reply copies
     * it into the header bar. It keeps its value between popups and is 0 until the user first
     * moves the stars.
     */
    private var ratingFloat: Float = 0f
    private var secondHome: Boolean = false
    /**
     * Busy flag for feed paging. getUserFeed sets it before sending and returns early while it is
     * set.
     */
    private var isApiCalled: Boolean = false
    /**
     * Becomes true once any feed page held items. An empty page then keeps the no-data box hidden
     * instead of showing it.
     */
    private var isPost: Boolean = false
    /**
     * Paging cursor taken from each feed reply. While it is null, JSONObject.put drops the key, so
     * the first request carries no lastId.
     */
    private var lastId: String? = null
    /**
     * This count and the two below come from the details reply. The like, follower and subscriber
     * box listeners open a member list only when their count is above zero.
     */
    private var pageFollowInt: Int = 0
    private var pageSubscribeInt: Int = 0
    private var pageLikeInt: Int = 0
    private var businessEmailStr: String? = null
    private var businessPhoneStr: String? = null
    private var businessCountryCode: String? = null
    /**
     * Page name from the details reply, inserted into the subscription consent text. It stays null
     * until that reply arrives.
     */
    private var businessName: String? = null
    var totalSize: Long = 0

    /**
     * Feed items whose type equals this value or TYPE_SHAREBUSINESS_POST, ignoring case, are
     * parsed as BusinessPost. Items of any other type are dropped.
     */
    var TYPE_BUSINESS_POST = "businesspagepost"

    var TYPE_SHAREBUSINESS_POST = "sharebusinesspagepost"

    /**
     * Sets the page every request and child screen refers to. It has to be set before onResume
     * runs, because showDetails and getUserFeed read it there.
     */
    fun setBusinessPageid(businessPageid: String?) {
        this.businessPageid = businessPageid
    }

    /**
     * Inflates the layout, binds the views and wires the click listeners. No data is fetched here:
     * onResume loads the header and the first feed page.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_business_user_activity, container, false)
        mContext = this
        // Keeps the companion reference current. onResume sets it again, and the adapter is
        // constructed with it.
        businessUserActivityFragment = this
        // Hides the host activity's bar and tab strip while this page is shown.
        TagsActivity.showHideBar(false)
        TagsActivity.showTab(false, 0)

        user = GlobalDataService.getInstance().currentUser
        coverImage = mView?.findViewById(R.id.coverImage)
        profileImage = mView?.findViewById(R.id.profileImage)
        backArrow = mView?.findViewById(R.id.backArrow)
        moreBtn = mView?.findViewById(R.id.moreBtn)
        profileImageBtn = mView?.findViewById(R.id.profileImageBtn)
        coverImageBtn = mView?.findViewById(R.id.coverImageBtn)
        userName = mView?.findViewById(R.id.userName)
        userJoin = mView?.findViewById(R.id.userJoin)
        likePageIcon = mView?.findViewById(R.id.likePageIcon)
        followIcon = mView?.findViewById(R.id.followIcon)
        editBox = mView?.findViewById(R.id.editBox)
        verifyBusinessEmailBox = mView?.findViewById(R.id.verifyBusinessEmailBox)
        detailsBox = mView?.findViewById(R.id.detailsBox)
        verifyNowBtn = mView?.findViewById(R.id.verifyNowBtn)
        aboutTab = mView?.findViewById(R.id.aboutTab)
        offeringsTab = mView?.findViewById(R.id.offeringsTab)
        businessEmail = mView?.findViewById(R.id.businessEmail)
        feeds = mView?.findViewById(R.id.activityPostRv)
        rateBtn = mView?.findViewById(R.id.rateBtn)
        ratingBar = mView?.findViewById(R.id.ratingBar)
        createPageBtn = mView?.findViewById(R.id.createPageBtn)
        inviteBtn = mView?.findViewById(R.id.inviteBtn)
        privacyBtn = mView?.findViewById(R.id.privacyBtn)
        ratingText = mView?.findViewById(R.id.ratingText)
        ratingCount = mView?.findViewById(R.id.ratingCount)
        pageType = mView?.findViewById(R.id.pageType)
        likesCount = mView?.findViewById(R.id.likesCount)
        followersCount = mView?.findViewById(R.id.followersCount)
        subscribedCount = mView?.findViewById(R.id.subscribedCount)
        emailCampaignBtn = mView?.findViewById(R.id.emailCampaignBtn)
        notificationCount = mView?.findViewById(R.id.notificationCount)
        pageArrow = mView?.findViewById(R.id.pageArrow)
        privacyIcon = mView?.findViewById(R.id.privacyIcon)
        notificationBtn = mView?.findViewById(R.id.notificationBtn)
        subscribeNowBtn = mView?.findViewById(R.id.subscribeNowBtn)
        likeCountStr = mView?.findViewById(R.id.likeCountStr)
        followersCountStr = mView?.findViewById(R.id.followersCountStr)
        subscribedCountStr = mView?.findViewById(R.id.subscribedCountStr)
        noDataFoundBox = mView?.findViewById(R.id.noDataFoundBox)
        likePageBtn = mView?.findViewById(R.id.likePageBtn)
        followText = mView?.findViewById(R.id.followText)
        likeText = mView?.findViewById(R.id.likeText)
        likeBox = mView?.findViewById(R.id.likeBox)
        followerBox = mView?.findViewById(R.id.followerBox)
        subscribeBox = mView?.findViewById(R.id.subscribeBox)


        editBox?.setOnClickListener(editBoxListener)
        verifyNowBtn?.setOnClickListener(verifyNowBtnListener)

        aboutTab?.setOnClickListener(aboutTabListener)
        offeringsTab?.setOnClickListener(offeringsTabListener)
        backArrow?.setOnClickListener(backArrowClickListener)
        moreBtn?.setOnClickListener(moreBtnListener)
        profileImage?.setOnClickListener(profileImageListener)
        // Taps go to the cover and profile images themselves. They open a full-size viewer when a
        // usable URL has been loaded.
        coverImage?.setOnClickListener(coverImageBtnListener)
        createPageBtn?.setOnClickListener(createPageBtnListener)
        inviteBtn?.setOnClickListener(inviteBtnListener)
        privacyBtn?.setOnClickListener(privacyBtnListener)
        emailCampaignBtn?.setOnClickListener(emailCampaignBtnListener)
        notificationBtn?.setOnClickListener(notificationBtnListener)
        subscribeNowBtn?.setOnClickListener(subscribeNowBtnListener)
        likePageBtn?.setOnClickListener(likePageBtnListener)
        rateBtn?.setOnClickListener(rateBtnListener)
        likeBox?.setOnClickListener(followerBoxListener)
        followerBox?.setOnClickListener(followerBoxListener)
        subscribeBox?.setOnClickListener(subscribeBoxListener)

        // The same manager is handed to each InfiniteScrollListener and read in onScrolled, so it
        // must exist before createInfiniteScrollListener is first called in onResume.
        linearLayoutManager = LinearLayoutManager(activity)
        feeds?.layoutManager = linearLayoutManager

        Utils.screenActivity(activity, "User Business page activity screen")
        return mView
    }

    /**
     * Opens the anchored menu of post types. Any failure is printed and otherwise ignored, which
     * is the pattern for every handler in this class.
     */
    var createPageBtnListener: View.OnClickListener = View.OnClickListener {
        try {
            openBusinessTypePopup()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Shows the post type menu just below the create page button.
    private fun openBusinessTypePopup() {
        // Builds a new popup on every tap instead of reusing the previous one.
        try {

            // Receives the screen x and y of the create page button's top-left corner, which place
            // the menu below it.
            val anchorViewLocation = IntArray(2)
            createPageBtn!!.getLocationOnScreen(anchorViewLocation)

            val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.popup_create_business, null)

            // Dismisses any menu still open, so at most one of these popups is shown.
            if (businessTypePopup != null) {
                businessTypePopup!!.dismiss()
            }
            businessTypePopup = PopupWindow(activity)
            businessTypePopup!!.contentView = layout
            businessTypePopup!!.width = ViewGroup.LayoutParams.WRAP_CONTENT
            businessTypePopup!!.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // A focusable popup takes key events, so Back closes it. The transparent background
            // drawable lets a tap outside dismiss it.
            businessTypePopup!!.isFocusable = true
            businessTypePopup!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val createPostBtn = layout.findViewById<TextView>(R.id.createPostBtn)
            val createContestBtn = layout.findViewById<TextView>(R.id.createContestBtn)
            val createPromotionBtn = layout.findViewById<TextView>(R.id.createPromotionBtn)
            val createJobBtn = layout.findViewById<TextView>(R.id.createJobBtn)
            val createPollBtn = layout.findViewById<TextView>(R.id.createPollBtn)

            // Opens the business post editor for this page and adds it to the back stack.
            createPostBtn.setOnClickListener {
                try {
                    businessTypePopup!!.dismiss()
                    val fragment = CreateBusinessPostFragment()
                    fragment.setBusinessPageId(businessPageid)
                    pushFragments(fragment, false, true, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            createContestBtn.setOnClickListener {
                try {
                    businessTypePopup!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            createPromotionBtn.setOnClickListener {
                try {
                    businessTypePopup!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Opens the job post editor for this page and adds it to the back stack.
            createJobBtn.setOnClickListener {
                try {
                    businessTypePopup!!.dismiss()
                    val fragment = CreateJobPostFragment()
                    fragment.setBusinessPageId(businessPageid)
                    pushFragments(fragment, false, true, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            createPollBtn.setOnClickListener {
                try {
                    businessTypePopup!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Places the menu 20 px below the button. For a button whose top is at y 400 with
            // height 120, the menu's top lands at 540, left-aligned with the button.
            val x = anchorViewLocation[0]
            val y = anchorViewLocation[1] + createPageBtn!!.height + 20
            // Gravity 0 equals Gravity.NO_GRAVITY, so x and y are offsets from the top-left of the
            // screen.
            businessTypePopup!!.showAtLocation(createPageBtn, 0, x, y)


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Opens the invite screen for this page.
     */
    var inviteBtnListener: View.OnClickListener = View.OnClickListener {
        try {
            val fragment = BusinessOwnerInviteFragment()
            fragment.setBusinessPageId(businessPageid)
            pushFragments(fragment, false, true, null)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var privacyBtnListener: View.OnClickListener = View.OnClickListener {


    }

    var emailCampaignBtnListener: View.OnClickListener = View.OnClickListener {

    }

    /**
     * Opens this page's notification list by setting its businessPageId property.
     */
    var notificationBtnListener: View.OnClickListener = View.OnClickListener {
        try {
            val fragment = BusinessNotificationListFragment()
            fragment.businessPageId = businessPageid
            pushFragments(fragment, false, true, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the full-screen subscription consent popup. The subscribe request is sent only after
     * the user confirms there.
     */
    var subscribeNowBtnListener: View.OnClickListener = View.OnClickListener {
        try {
            openSubscriptionPopup()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sends two requests to the same endpoint, type follow and then type like. Only sendLike
     * changes the button, to its Liked look, and it clears this listener so further taps do
     * nothing.
     */
    var likePageBtnListener: View.OnClickListener = View.OnClickListener {
        try {
            sendFollow()
            sendLike()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var followBtnListener: View.OnClickListener = View.OnClickListener {
        try {
            sendFollow()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the rating popup. The rating is saved only when the popup's confirm button is tapped.
     */
    var rateBtnListener: View.OnClickListener = View.OnClickListener {
        try {
            openRatePopup()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the owner list in likes mode. It does nothing while pageLikeInt is zero or no details
     * reply has arrived.
     */
    var likeBoxListener: View.OnClickListener = View.OnClickListener {
        try {
            if (pageLikeInt > 0) {
                val fragment = BusinessOwnerListFragment()
                fragment.setOwnerLike(true)
                fragment.setBusinessPageId(businessPageid)
                pushFragments(fragment, false, true, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the owner list in followers mode, only when pageFollowInt is above zero.
     */
    var followerBoxListener: View.OnClickListener = View.OnClickListener {
        try {
            if (pageFollowInt > 0) {

                val fragment = BusinessOwnerListFragment()
                fragment.setOwnerFollower(true)
                fragment.setBusinessPageId(businessPageid)
                pushFragments(fragment, false, true, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens the owner list in subscribers mode, only when pageSubscribeInt is above zero.
     */
    var subscribeBoxListener: View.OnClickListener = View.OnClickListener {
        try {
            if (pageSubscribeInt > 0) {
                val fragment = BusinessOwnerListFragment()
                fragment.setOwnerSubscribe(true)
                fragment.setBusinessPageId(businessPageid)
                pushFragments(fragment, false, true, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Switches the button to its Liked look before the server answers, and getBusinessLikeListener
     * does not change it back on failure. The button stays that way until a later details reply
     * resets it from myfollow.
     */
    private fun sendLike() {
        try {

            likePageIcon!!.setImageResource(R.drawable.ic_unlike_white)
            likeText!!.text = "Liked"
            likeText!!.setTextColor(this.getResources().getColor(R.color.white))
            likePageBtn!!.background = this.getResources().getDrawable(R.drawable.rounded_azul_shadow)
            likePageBtn!!.setOnClickListener(null)
            // Padding values are raw pixels, not dp.
            likeText!!.setPadding(10, 10, 50, 10)

            // user!! is read after the button has already changed. So with no current user the
            // Liked look appears, the exception is printed and no request is sent.
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("businessPageId", businessPageid)
            params.put("deviceType", "android")
            params.put("type", "like")
            params.put("deviceId", GlobalDataService.getInstance().deviceId)
            params.put("myName", user!!.firstName)
            val helper = PhpApiRequest()
            // The last two arguments are the endpoint path and a request label, the same pair
            // sendFollow and subscribe use with a different type value.
            helper.request(activity, params, getBusinessLikeListener, "LYKBusiness/businessPageFollow", "bsnsPgFolw")

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Posts a follow with no immediate UI change. The reply only hides the loader.
     */
    private fun sendFollow() {
        try {
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("businessPageId", businessPageid)
            params.put("deviceType", "android")
            params.put("type", "follow")
            params.put("deviceId", GlobalDataService.getInstance().deviceId)
            params.put("myName", user!!.firstName)
            val helper = PhpApiRequest()
            helper.request(activity, params, getBusinessFollowListener, "LYKBusiness/businessPageFollow", "bsnsPgFolw")

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Requests the page header. profileDetailsListener applies the reply. Because onResume calls
     * this every time, the header refreshes when the user returns from a child screen.
     */
    private fun showDetails() {
        try {
            val helper = PhpApiRequest()
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("deviceType", "android")
            params.put("deviceId", GlobalDataService.getInstance().deviceId)
            params.put("businessPageId", businessPageid)
            helper.request(activity, params, profileDetailsListener, "LYKBusiness/fetchBusinessPageDetails", "fthuiesaeeal")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Shows Subscribed and removes the button's listener before sending, the same up-front update
     * sendLike does. The reply only hides the loader.
     */
    private fun subscribe() {
        try {

            followText!!.text = "Subscribed"
            subscribeNowBtn!!.setOnClickListener(null)

            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("businessPageId", businessPageid)
            params.put("deviceType", "android")
            params.put("type", "subscribe")
            params.put("deviceId", GlobalDataService.getInstance().deviceId)
            params.put("myName", user!!.firstName)
            val helper = PhpApiRequest()
            helper.request(activity, params, getBusinessSubcribeListener, "LYKBusiness/businessPageFollow", "bsnsPgFolw")

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Shows a full-screen consent popup whose text names the contact points the page may use.
     * Confirming dismisses it and calls subscribe, and the close icon only dismisses it.
     */
    private fun openSubscriptionPopup() {
        try {
            val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.popup_business_page_subscription, null)

            if (pageSubscriptionPopup != null) {
                pageSubscriptionPopup!!.dismiss()
            }
            pageSubscriptionPopup = PopupWindow(activity)
            pageSubscriptionPopup!!.contentView = layout
            pageSubscriptionPopup!!.width = ViewGroup.LayoutParams.MATCH_PARENT
            pageSubscriptionPopup!!.height = ViewGroup.LayoutParams.MATCH_PARENT
            pageSubscriptionPopup!!.isFocusable = true
            pageSubscriptionPopup!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            pageSubscriptionPopup!!.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0)

            val closePopup = layout.findViewById<ImageView>(R.id.closePopup)
            val subscriptionText = layout.findViewById<TextView>(R.id.subscriptionText)
            val subscriptionBtn = layout.findViewById<LinearLayout>(R.id.subscriptionBtn)

            // The user's own email and phone go into the consent text. user!! throws if there is
            // no current user, and the catch below then leaves the popup already showing with its
            // default text.
            val email = user!!.email
            val contactNo = user!!.contactNo
            val countryCode = user!!.countryCode

            if (email != null && !email.isEmpty()) {
                if (contactNo != null && !contactNo.isEmpty()) {
                    subscriptionText.text = "By subscribing " + businessName + ", you will give permission to send your promotional notification mails and sms on " + email + " and " + countryCode + "-" + contactNo
                } else {
                    subscriptionText.text = "By subscribing " + businessName + ", you will give permission to send your promotional notification mails on " + email
                }
            } else if (contactNo != null && !contactNo.isEmpty()) {
                subscriptionText.text = "By subscribing " + businessName + ", you will give permission to send your promotional notification sms on " + countryCode + "-" + contactNo
            }

            subscriptionBtn.setOnClickListener {
                try {
                    pageSubscriptionPopup!!.dismiss()
                    subscribe()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            closePopup.setOnClickListener {
                try {
                    pageSubscriptionPopup!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Opens the page editor for this page.
     */
    var editBoxListener: View.OnClickListener = View.OnClickListener {
        try {
            val fragment = BusinessOwnerEditFragment()
            fragment.setBusinessPageid(businessPageid)
            pushFragments(fragment, false, true, null)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var verifyNowBtnListener: View.OnClickListener = View.OnClickListener {

    }
    /**
     * businessPageid!! throws while the id is null, so the catch prints it and no screen opens.
     */
    var aboutTabListener: View.OnClickListener = View.OnClickListener {
        try {
            val fragment = BusinessUserAboutFragment()
            fragment.setBusinessPageid(businessPageid!!)
            pushFragments(fragment, false, true, null)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    var offeringsTabListener: View.OnClickListener = View.OnClickListener {
        try {
            val fragment = BusinessOwnerOfferingsFragment()
            pushFragments(fragment, false, true, null)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    var aboutSeeAllBtnListener: View.OnClickListener = View.OnClickListener {

    }
    var peopleSeeAllBtnListener: View.OnClickListener = View.OnClickListener {

    }
    /**
     * Hides the keyboard first so it does not stay up over the previous screen. Then it lets the
     * activity handle Back, which pops the entry pushFragments added.
     */
    var backArrowClickListener: View.OnClickListener = View.OnClickListener {
        try {
            hideSoftKeyBoard()
            activity!!.onBackPressed()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    var moreBtnListener: View.OnClickListener = View.OnClickListener {

    }
    /**
     * Opens the full-size photo viewer on the tapped view, only for a non-blank profile URL
     * starting with http. The trim with it <= ' ' strips spaces and control characters before the
     * blank check.
     */
    var profileImageListener: View.OnClickListener = View.OnClickListener {
        try {
            if (user != null && activity != null) {
                if (profileImageUrl != null && !profileImageUrl!!.trim { it <= ' ' }.isEmpty() && profileImageUrl!!.startsWith("http")) {
                    PhotoFullPopupWindow(activity, it, profileImageUrl, null)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Same rule as the profile image, applied to the cover URL the details reply stored.
     */
    var coverImageBtnListener: View.OnClickListener = View.OnClickListener {
        try {

            if (user != null && activity != null) {

                if (coverImageUrl != null && !coverImageUrl!!.trim { it <= ' ' }.isEmpty() && coverImageUrl!!.startsWith("http")) {

                    PhotoFullPopupWindow(activity, it, coverImageUrl, null)

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Follow requests only drive the loader. The reply body is not read.
     */
    var getBusinessFollowListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchStart() {
            try {
                TagsActivity.showLoader(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {

        }

        // Unlike the other callbacks, this one has no try block.
        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
        }

        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Same loader-only handling as the follow listener, for like requests.
     */
    var getBusinessLikeListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchStart() {
            try {
                TagsActivity.showLoader(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {

        }

        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
        }

        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Same loader-only handling, for subscribe requests.
     */
    var getBusinessSubcribeListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchStart() {
            try {
                TagsActivity.showLoader(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {

        }

        override fun onFetchComplete(data: JSONObject) {
            TagsActivity.showLoader(false)
        }

        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Fills the header from businessPageDetails. Fields are applied in order inside one try, so
     * the first missing required key or unparsable number stops every field after it.
     */
    var profileDetailsListener: FetchObjectListener = object : FetchObjectListener {

        override fun onFetchComplete(data: JSONObject) {
            try {


                TagsActivity.showLoader(false)


                // A reply without businessPageDetails changes nothing apart from hiding the
                // loader.
                if (data.has("businessPageDetails")) {
                    val jsonObject = data.getJSONObject("businessPageDetails")
                    if (jsonObject != null) {
                        // org.json's getString throws when the key is missing. That ends the whole
                        // update right here, before any other field is applied.
                        if (jsonObject.getString("businessPageName") != null) {
                            val pageName = jsonObject.getString("businessPageName")
                            userName!!.text = pageName
                            businessName = pageName
                        }
                        // The tagline row is shown only when the key exists. Otherwise it is
                        // hidden.
                        if (jsonObject.has("businessTagLine")) {
                            userJoin!!.visibility = View.VISIBLE
                            val tagLine = jsonObject.getString("businessTagLine")
                            if (tagLine != null)
                                userJoin!!.text = tagLine
                        } else {
                            userJoin!!.visibility = View.GONE
                        }

                        // A URL starting with http is loaded circle-cropped, first as a
                        // half-resolution thumbnail and then with a 500 ms cross-fade. A missing
                        // or non-http value falls back to the placeholder drawable.
                        if (jsonObject.has("businessDPImage")) {

                            profileImageUrl = jsonObject.getString("businessDPImage")
                            if (profileImageUrl != null && profileImageUrl!!.startsWith("http")) {

                                Glide.with(activity!!).load(profileImageUrl)

                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform())
                                        .thumbnail(0.5f).into(profileImage!!)

                            } else
                                profileImage!!.setImageResource(R.drawable.dummy_profile_image)
                        } else
                            profileImage!!.setImageResource(R.drawable.dummy_profile_image)

                        // The cover has no placeholder, so a missing or non-http value leaves
                        // whatever image is already shown.
                        if (jsonObject.has("businessCoverImage")) {

                            coverImageUrl = jsonObject.getString("businessCoverImage")

                            if (coverImageUrl != null && coverImageUrl!!.startsWith("http")) {
                                Glide.with(activity!!).load(coverImageUrl)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .thumbnail(0.5f).into(coverImage!!)
                            }

                        }
                        // Replaces the stored id with the server's, so later requests and child
                        // screens use the id from this reply.
                        if (jsonObject.has("businessPageId")) {
                            businessPageid = jsonObject.getString("businessPageId")
                        }

                        // The average arrives as a string. For example "4.5" sets the bar to 4.5
                        // and the label to "4.5/5". A non-numeric value throws
                        // NumberFormatException and ends the update.
                        if (jsonObject.has("avaragerating")) {
                            val rating = jsonObject.getString("avaragerating")

                            ratingBar!!.rating = rating.toFloat()
                            ratingText!!.text = rating + "/5"
                        }
                        // Plural only above 1: 3 gives "(3 ratings)", while 1 and 0 give "(1
                        // rating)" and "(0 rating)".
                        if (jsonObject.has("ratingCount")) {
                            val rating = jsonObject.getInt("ratingCount")
                            if (rating > 1)
                                ratingCount!!.text = "($rating ratings)"
                            else
                                ratingCount!!.text = "($rating rating)"
                        }

                        // A value equal to a single space counts as no email, so the field and
                        // businessEmailStr stay unchanged.
                        if (jsonObject.has("email")) {
                            val email = jsonObject.getString("email")
                            if (email != null && !email.equals(" ", ignoreCase = true)) {
                                businessEmail!!.setText(email)
                                businessEmailStr = email
                            }
                        }

                        // countryCode is read with getString as soon as phoneNumber exists, so a
                        // reply that has a phone number but no country code ends the update here.
                        if (jsonObject.has("phoneNumber")) {
                            val phoneNumber = jsonObject.getString("phoneNumber")
                            val countryCode = jsonObject.getString("countryCode")
                            if (phoneNumber != null && !phoneNumber.equals(" ", ignoreCase = true)) {
                                businessPhoneStr = phoneNumber
                                businessCountryCode = countryCode
                            }
                        }

                        // getBoolean throws when isOwner is missing, which skips the count and
                        // verification sections.
                        val isOwner = jsonObject.getBoolean("isOwner")
                        // Owner view: the follower count stands in for the combined likes text,
                        // and the labels switch to plural only for counts above 1. For example
                        // "12" gives Utils.getCountString(12) plus " Likes & Followers".
                        if (isOwner) {
                            val pageLikeCount = jsonObject.getString("pageLikeCount")
                            val pageFollowerCount = jsonObject.getString("pageFollowerCount")
                            val pageSubscribeCount = jsonObject.getString("pageSubscribeCount")

                            if (pageFollowerCount != null) {
                                if (Integer.parseInt(pageFollowerCount) > 1) {
                                    val followers = Utils.getCountString(Integer.parseInt(pageFollowerCount))
                                    likesCount!!.text = followers + " Likes & Followers"
                                    likeCountStr!!.text = "Likes & Followers"
                                } else {
                                    val followers = Utils.getCountString(Integer.parseInt(pageFollowerCount))
                                    likesCount!!.text = followers + " Like & Follow"
                                    likeCountStr!!.text = "Like & Follow"
                                }
                                followersCount!!.text = Utils.getCountString(Integer.parseInt(pageFollowerCount))
                            }

                            if (pageSubscribeCount != null) {
                                if (Integer.parseInt(pageSubscribeCount) > 1) {
                                    val followers = Utils.getCountString(Integer.parseInt(pageSubscribeCount))
                                    subscribedCount!!.text = followers + " Subscribers"
                                    subscribedCountStr!!.text = "Subscribe"
                                } else {
                                    val followers = Utils.getCountString(Integer.parseInt(pageSubscribeCount))
                                    subscribedCount!!.text = followers + " Subscribe"
                                    subscribedCountStr!!.text = "Subscribed"
                                }
                            }
                            // The numeric counts are parsed only after the labels are set, so an
                            // unparsable count leaves the labels updated but the counts unchanged.
                            pageLikeInt = Integer.parseInt(pageLikeCount)
                            pageFollowInt = Integer.parseInt(pageFollowerCount)
                            pageSubscribeInt = Integer.parseInt(pageSubscribeCount)
                        } else {
                            // Visitors do not see the verification box here. The isEmailVerified
                            // check below can still show it.
                            verifyBusinessEmailBox!!.visibility = View.GONE
                            if (jsonObject.has("myfollow")) {
                                jsonObject.getInt("myfollow")
                            }
                            // myfollow 0 means the visitor has not liked or followed, so the
                            // listener is put back. This also restores a button that sendLike
                            // cleared earlier. Any other value shows the done state with no
                            // listener.
                            if (jsonObject.has("myfollow")) {
                                if (jsonObject.getInt("myfollow") == 0) {
                                    likeText!!.text = "Like & Follow"
                                    likePageBtn!!.setOnClickListener(likePageBtnListener)
                                } else {
                                    likeText!!.text = "Liked & Following"
                                    likePageBtn!!.setOnClickListener(null)
                                }
                            }

                            // Same rule for subscriptions: mySubscribe 0 re-enables the button,
                            // and any other value disables it.
                            if (jsonObject.has("mySubscribe")) {
                                if (jsonObject.getInt("mySubscribe") == 0) {
                                    followText!!.text = "Subscribe Now"
                                    subscribeNowBtn!!.setOnClickListener(subscribeNowBtnListener)
                                } else {
                                    followText!!.text = "Subscribed"
                                    subscribeNowBtn!!.setOnClickListener(null)
                                }
                            }

                            val pageLikeCount = jsonObject.getString("pageLikeCount")
                            val pageFollowerCount = jsonObject.getString("pageFollowerCount")
                            val pageSubscribeCount = jsonObject.getString("pageSubscribeCount")

                            // These counts decide whether tapping the like, follower and
                            // subscriber boxes opens a list. They are set for owners and visitors
                            // alike.
                            pageLikeInt = Integer.parseInt(pageLikeCount)
                            pageFollowInt = Integer.parseInt(pageFollowerCount)
                            pageSubscribeInt = Integer.parseInt(pageSubscribeCount)

                            // Visitor view shows bare numbers and moves the words into the caption
                            // labels, plural only above 1. For example 1 gives "Like & Follower".
                            if (Integer.parseInt(pageFollowerCount) > 1) {
                                val followers = Utils.getCountString(Integer.parseInt(pageFollowerCount))
                                likesCount!!.text = followers
                                likeCountStr!!.text = "Likes & Followers"
                            } else {
                                val followers = Utils.getCountString(Integer.parseInt(pageFollowerCount))
                                likesCount!!.text = followers
                                likeCountStr!!.text = "Like & Follower"
                            }

                            if (Integer.parseInt(pageFollowerCount) > 1) {
                                val followers = Utils.getCountString(Integer.parseInt(pageFollowerCount))
                                followersCount!!.text = followers
                                followersCountStr!!.text = "Followers"
                            } else {
                                val followers = Utils.getCountString(Integer.parseInt(pageFollowerCount))
                                followersCount!!.text = followers
                                followersCountStr!!.text = "Follower"
                            }

                            if (Integer.parseInt(pageSubscribeCount) > 1) {
                                val followers = Utils.getCountString(Integer.parseInt(pageSubscribeCount))
                                subscribedCount!!.text = followers
                                subscribedCountStr!!.text = "Subscribers"
                            } else {
                                val followers = Utils.getCountString(Integer.parseInt(pageSubscribeCount))
                                subscribedCount!!.text = followers
                                subscribedCountStr!!.text = "Subscriber"
                            }
                        }

                        // The string "0" shows the verification box and hides the details box. Any
                        // other value does the reverse. This runs after the owner or visitor
                        // branch and so overrides the visitor's earlier hiding.
                        if (jsonObject.has("isEmailVerified")) {
                            if (jsonObject.getString("isEmailVerified").equals("0", ignoreCase = true)) {
                                verifyBusinessEmailBox!!.visibility = View.VISIBLE
                                detailsBox!!.visibility = View.GONE
                            } else {
                                verifyBusinessEmailBox!!.visibility = View.GONE
                                detailsBox!!.visibility = View.VISIBLE
                            }
                        } else
                            verifyBusinessEmailBox!!.visibility = View.GONE


                    }
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // On failure the header keeps whatever an earlier reply showed.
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

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    /**
     * Replaces whatever is in R.id.realtabcontent with the given fragment. With shouldAdd true the
     * change joins the tagActivityStack back stack, so Back returns here. With false the whole
     * back stack is popped first. Every call in this class passes true.
     */
    fun pushFragments(fragment: Fragment?, shouldAnimate: Boolean, shouldAdd: Boolean, tag: String?) {
        try {
            val manager = activity!!.supportFragmentManager
            val ft = manager.beginTransaction()
            // fragment!! throws on null, and the catch then drops the navigation.
            ft.replace(R.id.realtabcontent, fragment!!, tag)
            if (shouldAdd)
                ft.addToBackStack("tagActivityStack").commit()
            else {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
                ft.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Refreshes the header and sets up the list. A non-empty feedList means the user is coming
     * back with posts already loaded, so those posts are reattached to the new view instead of
     * being fetched again.
     */
    override fun onResume() {
        super.onResume()
        businessUserActivityFragment = this
        showDetails()
        // Asks the activity to rebuild its options menu.
        activity!!.invalidateOptionsMenu()
        if (feedList != null && feedList!!.size > 0) {
            try {
                if (businessUserActivityAdapter != null) {
                    // A non-negative stored position means a post was reported elsewhere. For
                    // example 3 removes the fourth post, and resetting to -1 keeps it from being
                    // removed again. An out-of-range index throws, and the rest of this block is
                    // then skipped.
                    val feedPostion = GlobalDataService.getReportFeedPosition()
                    if (feedPostion >= 0) {
                        feedList!!.removeAt(feedPostion)
                        GlobalDataService.setReportFeedPosition(-1)
                    }

                    businessUserActivityAdapter!!.notifyDataSetChanged()
                    // onCreateView inflated a new RecyclerView, so the kept adapter has to be
                    // attached to it again.
                    if (feeds!!.adapter == null) {
                        businessUserActivityAdapter!!.sethomeFeedList(feedList!!)
                        feeds!!.adapter = businessUserActivityAdapter
                    }
                    // A fresh scroll listener is created and attached each time the list is
                    // restored this way.
                    infiniteScrollListener = createInfiniteScrollListener()
                    feeds!!.addOnScrollListener(infiniteScrollListener as InfiniteScrollListener)

                } else {
                    // Posts exist but there is no adapter yet, so one is built over the same list
                    // and given this fragment.
                    businessUserActivityAdapter = BusinessUserActivityAdapter(displayWidth, businessUserActivityFragment!!)
                    businessUserActivityAdapter!!.sethomeFeedList(feedList!!)

                    infiniteScrollListener = createInfiniteScrollListener()
                    feeds!!.addOnScrollListener(infiniteScrollListener as InfiniteScrollListener)

                    if (feeds!!.adapter == null) {
                        businessUserActivityAdapter!!.sethomeFeedList(feedList!!)
                        feeds!!.adapter = businessUserActivityAdapter
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            // The first visit, or a visit with no posts, starts from a new empty list.
            feedList = ArrayList()
            if (businessUserActivityAdapter == null) {
                businessUserActivityAdapter = BusinessUserActivityAdapter(displayWidth, businessUserActivityFragment!!)
                businessUserActivityAdapter!!.sethomeFeedList(feedList!!)

                infiniteScrollListener = createInfiniteScrollListener()
                feeds!!.addOnScrollListener(infiniteScrollListener as InfiniteScrollListener)
                feeds!!.adapter = businessUserActivityAdapter
                // Fetches the first page. lastId is still null here, so the request starts from
                // the beginning.
                getUserFeed()
            } else {
                feeds!!.adapter = businessUserActivityAdapter
            }
            businessUserActivityAdapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Builds the paging listener. Its item count argument is limit - 5 when limit is over 20, and
     * limit - 3 otherwise. For example 25 gives 20 and 10 gives 7.
     */
    private fun createInfiniteScrollListener(): InfiniteScrollListener {
        var offSet = limit - 3
        if (limit > 20) {
            offSet = limit - 5
        }
        val infiniteScrollListener = object : InfiniteScrollListener(offSet, linearLayoutManager) {
            // Removes whichever listener the field holds before fetching, so reaching the end once
            // sends one request. getUserFeed stores a new listener, which the reply or failure
            // handler then attaches.
            override fun onScrolledToEnd(firstVisibleItemPosition: Int) {
                try {
                    if (feeds != null) {
                        feeds!!.removeOnScrollListener(this@BusinessUserActivityFragment.infiniteScrollListener!!)
                    }
                    getUserFeed()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // super.onScrolled runs first so the library still performs its end-of-list check.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    val firstVisibleItemPosition = linearLayoutManager!!.findFirstVisibleItemPosition()
                    // Pause the shared video player once the list scrolls away from it.
                    if (dy > 10 || dy < -10) {
                        // Scrolls of 10 px or less either way are ignored. For example dy 15 with
                        // the first visible row at 4 while videoPosition is 2 sets playWhenReady
                        // false, which pauses that player.
                        if (firstVisibleItemPosition.toLong() != GlobalDataService.getInstance().videoPosition) {
                            val player = GlobalDataService.getInstance().videoPlayer

                            player?.playWhenReady = false
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        return infiniteScrollListener
    }

    /**
     * Requests the next page after lastId. While isApiCalled is true, further calls are ignored.
     * It is cleared when a non-empty page arrives, when the request fails or the reply has no
     * feeds; an empty page leaves loading blocked until the fragment is created again.
     */
    private fun getUserFeed() {
        // Hides the no-data box before every attempt. The reply shows it again only if the first
        // page comes back empty.
        try {
            noDataFoundBox!!.visibility = View.GONE
            if (!isApiCalled && activity != null) {
                Utils.getNetworkClass(activity)
                // Stores a new listener without attaching it. The feed reply or the failure
                // handler attaches it.
                infiniteScrollListener = createInfiniteScrollListener()
                val params = JSONObject()
                params.put("userId", GlobalDataService.getInstance().encUserId)
                params.put("businessPageId", businessPageid)
                params.put("deviceType", "android")
                params.put("deviceId", GlobalDataService.getInstance().deviceId)
                params.put("lastId", lastId)
                val webServiceCall = PhpApiRequest()
                // The flag is set before the request goes out, so a second scroll-to-end that
                // arrives meanwhile returns early.
                isApiCalled = true
                webServiceCall.request(activity, params, getBusinessFeedListener, "LYKBusiness/fetchBusinessActivity", "fthuiesAtvy")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    /**
     * Turns each feed page into BusinessPost rows appended to the shared list, then updates the
     * cursor and paging state.
     */
    var getBusinessFeedListener: FetchObjectListener = object : FetchObjectListener {

        override fun onFetchComplete(data: JSONObject) {

            try {
                TagsActivity.showLoader(false)
                if (data.has("feeds")) {

                    // IDENTITY naming maps JSON keys to BusinessPost field names unchanged.
                    val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                    val feedList = data.getJSONArray("feeds")
                    if (feedList != null && feedList.length() > 0) {
                        for (i in 0 until feedList.length()) {
                            // limit ends up as the raw page size, skipped items included. So a
                            // page of 10 makes the next listener's threshold 7.
                            limit = feedList.length()
                            isPost = true
                            val feed = feedList.getJSONObject(i)
                            // Items without both type and details are skipped, as are items whose
                            // type matches neither post type constant.
                            if (feed != null && feed.has("type") && feed.has("details")) {
                                val type = feed.getString("type")
                                val jsonObject = feed.getJSONObject("details")

                                if (jsonObject != null && type != null && (type.equals(TYPE_BUSINESS_POST, ignoreCase = true) || type.equals(TYPE_SHAREBUSINESS_POST, ignoreCase = true))) {
                                    val businessPost = gson.fromJson(jsonObject.toString(), BusinessPost::class.java)
                                    // Keeps the raw type on the post, which the likers and shares
                                    // screens are later given as businessPost.type.
                                    businessPost.setType(type)
                                    this@BusinessUserActivityFragment.feedList!!.add(businessPost)
                                }
                            }
                        }

                        businessUserActivityAdapter!!.notifyDataSetChanged()
                        // Without lastId in the reply the cursor stays the same, and the next
                        // request asks from the same point.
                        if (data.has("lastId"))
                            lastId = data.getString("lastId")

                        // Re-arms paging after a non-empty page, as onFetchFailure does after a
                        // failed one. An empty page (in the else branch) removes the listener, so
                        // paging stops for good.
                        feeds!!.addOnScrollListener(infiniteScrollListener as InfiniteScrollListener)


                        isApiCalled = false
                    } else {
                        // An empty page after earlier posts keeps the box hidden. An empty first
                        // page shows the no-data box.
                        if (isPost) {
                            noDataFoundBox!!.visibility = View.GONE
                        } else {
                            noDataFoundBox!!.visibility = View.VISIBLE
                        }
                        feeds!!.removeOnScrollListener(infiniteScrollListener as InfiniteScrollListener)
                    }
                } else {
                    // A reply with no feeds key frees the busy flag but attaches no listener, so
                    // no further page loads until a listener is added again.
                    isApiCalled = false
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // Frees the busy flag and attaches the pending listener, so scrolling to the end again
        // retries the same cursor.
        override fun onFetchFailure(msg: String?) {
            isApiCalled = false
            try {
                TagsActivity.showLoader(false)
                feeds?.addOnScrollListener(infiniteScrollListener as InfiniteScrollListener)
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

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {

        }
    }

    /**
     * Opens the post detail screen for the post's id and its own page id, which can differ from
     * businessPageid.
     */
    fun showPostDetails(businessPost: BusinessPost) {
        try {
            val fragment = BusinessPageDetailsFragment()
            fragment.setPostId(businessPost.businessPagePostId)
            fragment.setBusinessPageId(businessPost.businessPageId)
            pushFragments(fragment, false, true, null)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Opens the likers list in business post mode for this post's id and type.
     */
    fun openBusinessPostLikersList(businessPost: BusinessPost) {
        try {
            val fragment = LikeListFragment()
            fragment.setBusinessPost(true)
            fragment.setBusinessPostId(businessPost.businessPagePostId)
            fragment.setBusinessType(businessPost.type)
            pushFragments(fragment, false, true, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Full-screen rating dialog. Moving the stars only records ratingFloat, and the confirm
     * button, named subscriptionBtn in this layout, dismisses the dialog and saves.
     */
    private fun openRatePopup() {
        try {
            val inflater = activity!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.popup_business_page_rate, null)

            if (ratingTypePopup != null) {
                ratingTypePopup!!.dismiss()
            }
            ratingTypePopup = PopupWindow(activity)
            ratingTypePopup!!.contentView = layout
            ratingTypePopup!!.width = ViewGroup.LayoutParams.MATCH_PARENT
            ratingTypePopup!!.height = ViewGroup.LayoutParams.MATCH_PARENT
            ratingTypePopup!!.isFocusable = true
            ratingTypePopup!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            ratingTypePopup!!.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0)

            val closePopup = layout.findViewById<ImageView>(R.id.closePopup)
            val rating = layout.findViewById<AppCompatRatingBar>(R.id.rating)
            val subscriptionBtn = layout.findViewById<LinearLayout>(R.id.subscriptionBtn)

            subscriptionBtn.setOnClickListener {
                try {
                    ratingTypePopup!!.dismiss()
                    saveRating()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            closePopup.setOnClickListener {
                try {
                    ratingTypePopup!!.dismiss()

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            rating.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { ratingBar, ratingValue, fromUser ->
                rating.rating = ratingValue
                // Only this listener updates ratingFloat. Confirming without touching the stars
                // sends the previous value, or 0.0 the first time.
                ratingFloat = ratingValue
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Sends ratingFloat as text. Float.toString gives "3.5" for 3.5 and "4.0" for 4.
     */
    fun saveRating() {
        try {
            val s = ratingFloat.toString()

            if (s != null) {
                val helper = PhpApiRequest()
                val params = JSONObject()
                params.put("userId", GlobalDataService.getInstance().encUserId)
                params.put("deviceType", "android")
                params.put("deviceId", GlobalDataService.getInstance().deviceId)
                params.put("businessPageId", businessPageid)
                params.put("rating", s)


                helper.request(activity, params, pageRatingListener, "LYKBusiness/ratingBusinessPage", "rtnBsnsPg")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * On success the header bar shows the user's own value, not a new average. The average text
     * and count stay as they were until the next details reply.
     */
    var pageRatingListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchStart() {
            try {
                TagsActivity.showLoader(true)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {

        }

        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                displayToast("Thanks for rating")
                ratingBar!!.rating = ratingFloat
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
                // The failure message is shown as a short toast.
                displayToast(msg)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Skips the toast once the fragment is detached and activity is null.
     */
    fun displayToast(msg: String?) {
        try {
            if (activity != null) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Records which row to update when the reply arrives. The request always carries the type
     * string businesspagepost.
     */
    fun likeBusinessPost(position: Int, post: BusinessPost) {
        try {
            feedPosition = position
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            params.put("itemId", post.businessPagePostId)
            params.put("type", "businesspagepost")
            params.put("likerName", user!!.firstName)
            val helper = PhpApiRequest()
            helper.request(activity, params, likeBusinessPostListener, "HomeFeed/likeFeed", "lkFe")

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Applies the server's like result to the recorded row. like above 0 adds one and marks the
     * post liked, otherwise one is removed. For example likeCount 7 with like 1 becomes 8.
     */
    var likeBusinessPostListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {

            TagsActivity.showLoader(false)
            try {
                if (data.has("success") && data.getBoolean("success")) {
                    if (data.has("like")) {
                        val like = data.getInt("like")
                        // A row index past the end of the list matches nothing in the loop, so no
                        // count changes.
                        if (feedPosition >= 0) {
                            for (i in feedList!!.indices) {
                                if (i == feedPosition) {
                                    var likeCount = (feedList!![feedPosition] as BusinessPost).likeCount
                                    likeCount = if (like > 0) likeCount + 1 else likeCount - 1
                                    (feedList!![feedPosition] as BusinessPost).setLikeCount(likeCount)
                                    val isLiked = like > 0
                                    (feedList!![feedPosition] as BusinessPost).isMyLike = isLiked
                                    break
                                }
                            }
                            // sethomeFeedList gets the same list reference back, and
                            // notifyDataSetChanged redraws every row.
                            businessUserActivityAdapter!!.sethomeFeedList(feedList!!)
                            businessUserActivityAdapter!!.notifyDataSetChanged()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // Runs even when parsing fails, so a stale index is never applied to a later
                // reply.
                feedPosition = -1
            }


        }

        // Failure shows an alert built from the message. The row is left as it was.
        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
                RequestQueueService.showAlert(msg, activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        // Unlike the other listeners, this one also hides the loader when the network exchange
        // finishes.
        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {
            TagsActivity.showLoader(false)
        }
    }

    /**
     * Opens the member-tagging screen with the post and the from-activity flag. It does nothing
     * without both a post and a current user.
     */
    fun shareBusinessPost(businessPost: BusinessPost?) {
        try {
            if (businessPost != null && user != null) {
                businessPost.externalLink
                user!!.myrefferel

                val tagMemberFragment = TagMemberFragment()
                tagMemberFragment.setBusinessPost(businessPost)
                tagMemberFragment.setFromActivity(true)
                pushFragments(tagMemberFragment, false, true, null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Opens the shares list for this business post's id and type.
     */
    fun openBusinessPostSharesList(businessPost: BusinessPost) {
        try {
            val fragment = ShareListFragment()
            fragment.setBusinessPostDetails(true, businessPost.businessPagePostId, businessPost.type)
            pushFragments(fragment, false, true, null)

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Holds the most recently created or resumed instance. It is set in onCreateView and onResume,
     * and the adapter is built with it.
     */
    companion object {
        private var businessUserActivityFragment: BusinessUserActivityFragment? = null
    }
}
