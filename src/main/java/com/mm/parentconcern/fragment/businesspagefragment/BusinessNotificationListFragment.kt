/*
 * Lists a business page's notifications in a RecyclerView, loading them page by page from the
 * server. getNotifications posts the user, device, businessPageId and current offset;
 * notificationListListener appends each returned page to notificationList, which the adapter
 * shares, and stores the server's offset for the next call. Paging runs through an
 * InfiniteScrollListener: reaching the end detaches it and fetches, a non-empty page attaches a
 * new one, an empty page leaves none attached, and a failure re-attaches the last one so scrolling
 * can retry. The "no records" text appears only when nothing has been loaded.
 */
package com.mm.parentconcern.fragment.businesspagefragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.pwittchen.infinitescroll.library.InfiniteScrollListener
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.businesspageadapter.BusinessNotificationAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.model.BusinessNotification
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.User
import com.mm.parentconcern.service.GlobalDataService

import java.util.Arrays

import org.json.JSONObject

class BusinessNotificationListFragment : TagsBaseFragment() {

    private var linearLayoutManager: LinearLayoutManager? = null
    private var mView: View? = null
    private var businessNotificationAdapter: BusinessNotificationAdapter? = null
    private var notificationListView: RecyclerView? = null
    private var infiniteScrollListener: InfiniteScrollListener? = null
    /**
     * Sent with each request and replaced by the "offset" value of each non-empty response, so it
     * starts at 0 and then follows whatever the server reports.
     */
    private var offset = 0
    private val limit = 10
    /**
     * Must be set before onCreateView runs to reach the first fetch; org.json's put drops a key
     * whose value is null, so a null id is left out of the request.
     */
    var businessPageId:String?=null
    private var dataNotFoundTextView:TextView?=null

    private var currentUser: User? = null
    private var currentUserId: String? = null
    /**
     * The same list instance is handed to the adapter, so appending here and then calling
     * notifyDataSetChanged updates what is shown.
     */
    private var notificationList: ArrayList<BusinessNotification>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_business_notification_list, container, false)
        TagsActivity.showHideBar(true)
        notificationListView = mView?.findViewById(R.id.notificationListView)
        linearLayoutManager = LinearLayoutManager(activity)
        notificationListView?.setHasFixedSize(true)
        notificationListView?.layoutManager = linearLayoutManager

        TagsActivity.showTab(true,2)
        dataNotFoundTextView=mView?.findViewById(R.id.dataNotFoundTextView)
        notificationList = ArrayList()
        businessNotificationAdapter = BusinessNotificationAdapter(this@BusinessNotificationListFragment, notificationList!!)
        notificationListView?.adapter = businessNotificationAdapter

        // The first page is requested with offset 0 as soon as the view exists.
        getNotifications()
        currentUser = GlobalDataService.getInstance().currentUser

        // When no cached user exists, one is rebuilt with deSerializeCurrentUser and stored back
        // on GlobalDataService so later lookups find it; currentUserId stays null if that also
        // yields nothing.
        if (currentUser == null) {
            currentUser = GlobalDataService.getInstance().deSerializeCurrentUser(activity)
            GlobalDataService.getInstance().currentUser = currentUser
        }
        if (currentUser != null) {
            currentUserId = currentUser!!.userId
        }

        return mView
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Builds a paging listener whose items-per-request value is scrollVal, the size of the page
     * just received.
     */
    private fun createInfiniteScrollListener(scrollVal: Int): InfiniteScrollListener {
        return object : InfiniteScrollListener(scrollVal, linearLayoutManager) {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }

            override fun onScrolledToEnd(firstVisibleItemPosition: Int) {
                //do pagination.. i.e. fetch new data
                try {
                    if (notificationListView != null) {
                        // Detaching first keeps further scrolling from starting another fetch for
                        // this page; a new listener is attached only when a non-empty response
                        // arrives.
                        notificationListView!!.removeOnScrollListener(infiniteScrollListener!!)
                    }
                    getNotifications()
                    // refreshView is inherited from InfiniteScrollListener and is given the
                    // adapter and the first visible position captured when the end was reached.
                    refreshView(notificationListView, businessNotificationAdapter, firstVisibleItemPosition)
                } catch (err: Exception) {
                    err.printStackTrace()
                }

            }
        }
    }

    var notificationListListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchStart() {
            try {
                TagsActivity.showLoader(true)
            } catch (err: Exception) {
                err.printStackTrace()
            }

        }

        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                // IDENTITY naming means the JSON keys must match BusinessNotification's field
                // names exactly.
                val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                // A response without notificationList changes nothing here: no items are added and
                // no listener is re-attached.
                if (data.has("notificationList")) {
                    val array = data.getJSONArray("notificationList")
                    if (array != null && array.length() > 0) {
                        val tagOptions = gson.fromJson(array.toString(), Array<BusinessNotification>::class.java)
                        notificationList!!.addAll(Arrays.asList(*tagOptions))
                        // Example: a page of 10 items creates a listener built with 10; the
                        // previous one was detached in onScrolledToEnd, so only this listener
                        // stays attached.
                        infiniteScrollListener = createInfiniteScrollListener(tagOptions.size)
                        notificationListView!!.addOnScrollListener(infiniteScrollListener!!)
                        businessNotificationAdapter!!.setNotificationList(notificationList!!)

                        // Unreachable as zero, since this branch only runs with at least one new
                        // item; an empty first page is handled in the else branch.
                        if(notificationList!!.size == 0) {
                            dataNotFoundTextView!!.visibility=View.VISIBLE
                            dataNotFoundTextView!!.text=resources.getString(R.string.no_records_found_message)
                        } else {
                            dataNotFoundTextView!!.visibility=View.GONE
                        }
                        // Offset is read last in this branch; if the key is missing, getInt throws
                        // into the catch below, leaving offset unchanged and skipping the notify
                        // step.
                        offset = data.getInt("offset")
                    } else {
                        // An empty page ends paging: no listener stays, so no more fetches start.
                        // Nothing to remove if no page ever arrived.
                        infiniteScrollListener?.let { notificationListView!!.removeOnScrollListener(it) }
                        if(notificationList!!.size == 0) {
                            dataNotFoundTextView!!.visibility=View.VISIBLE
                            dataNotFoundTextView!!.text=resources.getString(R.string.no_records_found_message)
                        }
                    }

                    // Posted through runOnUiThread so the adapter refresh runs on the main thread
                    // whichever thread delivered the response.
                    activity!!.runOnUiThread {
                        try {
                            businessNotificationAdapter!!.notifyDataSetChanged()
                        } catch (err: Exception) {
                            err.printStackTrace()
                        }
                    }
                }
            } catch(err:Exception) {
                err.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {
            try {
                TagsActivity.showLoader(false)
                // Re-attaching the listener removed in onScrolledToEnd lets the next scroll to the
                // end request the same offset again, since offset only advances on success.
                infiniteScrollListener?.let { notificationListView?.addOnScrollListener(it) }
            }catch(err:Exception) {
                err.printStackTrace()
            }
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {
        }
    }

    internal fun getNotifications() {
        try {
            val request = PhpApiRequest()
            val `object` = JSONObject()
            // The user is sent as the service's encUserId, not the currentUserId field.
            `object`.put("userId", GlobalDataService.getInstance().encUserId)
            `object`.put("deviceType", "android")
            `object`.put("deviceId", GlobalDataService.getInstance().deviceId)
            `object`.put("businessPageId",businessPageId)
            `object`.put("offset", offset)

            request.request(activity, `object`, notificationListListener, "LYKBusiness/fetchBusinessPageNotificationList",
                    "fthuiesseoiiainit")
        } catch (err: Exception) {
            err.printStackTrace()
        }

    }

}
