/*
 * Shows a business page's notifications in swipe-reveal rows, each with a title, a formatted time
 * and an icon of the user who caused it. A ViewBinderHelper keyed by each notification's toString
 * keeps track of which row is open and allows only one open at a time. The icon comes from Glide
 * when the user's image URL starts with "http", otherwise from a drawable picked from the numeric
 * byUserId, with lyk_round as the fallback when that id is missing or not a number. Tapping the
 * icon opens that user's details through TagsActivity.
 */
package com.mm.parentconcern.adapter.businesspageadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.chauthai.swipereveallayout.SwipeRevealLayout
import com.chauthai.swipereveallayout.ViewBinderHelper
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.fragment.businesspagefragment.BusinessNotificationListFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.BusinessNotification

class BusinessNotificationAdapter(private val businessNotificationListFragment: BusinessNotificationListFragment, private var notificationList: ArrayList<BusinessNotification>) :
    RecyclerView.Adapter<BusinessNotificationAdapter.ViewHolder>() {
    /**
     * Remembers the open or closed state of each swipe row by key, so a row that is rebound after
     * scrolling keeps its state.
     */
    private val binderHelper=ViewBinderHelper()

    /**
     * Stores the caller's list itself, not a copy, and does not notify the adapter.
     */
    fun setNotificationList(notificationList:  ArrayList<BusinessNotification>){
        this.notificationList=notificationList
    }

    init {
        // Opening one row closes any other open row.
        binderHelper.setOpenOnlyOne(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.business_notification_list_cell, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            val notification=notificationList[position]
            // The key is the notification's toString, so two notifications whose strings are equal
            // share one open or closed state.
            binderHelper.bind(holder.swipeLayout,notification.toString())
            binderHelper.setOpenOnlyOne(true)
            holder.showNotification(notification)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return notificationList.size
    }

    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var swipeLayout:SwipeRevealLayout
        var title: TextView
        var dateTextView: TextView
        var icon:ImageView



        init {
            swipeLayout=itemView.findViewById(R.id.swipe)
            title = itemView.findViewById(R.id.title)
            dateTextView =itemView.findViewById(R.id.dateTextView)
            icon =itemView.findViewById(R.id.icon)

        }

        fun showNotification(notification: BusinessNotification?) {
            try {
                if (notification!=null) {
                    // Locking drag keeps the user from swiping this row open.
                    swipeLayout.setLockDrag(true)
                    val tittle = notification.notificationTitle
                    val imageUrl: String? = notification.userDetails.imageUrl
                    // A null title, or a null formatted date below, leaves whatever text the view
                    // already holds.
                    if (tittle != null) {
                        title.text=tittle
                    }
                    val notificationTime = notification.notificationTime
                    if (notificationTime != null) {
                        val dateString = Utils.getDateDayTimeForList(notificationTime)
                        if (dateString != null) {
                            dateTextView.text=dateString
                        }
                    }

                    // No icon is set at all while the fragment is not attached to an activity.
                    if (businessNotificationListFragment.activity != null) {
                        // The "http" prefix also accepts "https" URLs; any other non-null value
                        // goes to the generated avatar path.
                        if (imageUrl != null && imageUrl.startsWith("http")) {
                            try {
                                Glide.with(businessNotificationListFragment.activity!!)
                                    .load(imageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(icon)
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            val byUserId: String? = notification.byUserId

                            if (byUserId != null) {

                                try {

                                    // byUserId must parse as an Int; a value such as "abc" throws
                                    // NumberFormatException and the catch shows lyk_round instead.
                                    val profileImage = Utils.getRandomProfileImage(
                                        businessNotificationListFragment.activity,
                                        byUserId.toInt()
                                    )
                                    icon.setImageResource(profileImage)
                                } catch (e: NumberFormatException) {
                                    icon.setImageResource(R.drawable.lyk_round)
                                    e.printStackTrace()
                                }

                            }else{
                                icon.setImageResource(R.drawable.lyk_round)
                            }

                        }
                    }

                    // Attached on every bind, even when no icon could be set; byUserId is passed
                    // as is and may be null.
                    icon.setOnClickListener {
                        try {
                            TagsActivity.showUserDetails(notification.byUserId)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }


                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


}
