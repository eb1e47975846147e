/*
 * Fills a list with twelve identical subscribed cells inflated from the layout, with no data bound
 * to them.
 */
package com.mm.parentconcern.adapter.businesspageadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mm.parentconcern.R
import com.mm.parentconcern.fragment.businesspagefragment.BusinessOwnerSubscribedFragment

class BusinessOwnerSubscribedAdapter(private val mContext: BusinessOwnerSubscribedFragment) : RecyclerView.Adapter<BusinessOwnerSubscribedAdapter.InviteFriendViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): InviteFriendViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.business_subscribed_cell, viewGroup, false)
        return InviteFriendViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Fixed count of twelve; the adapter holds no list of subscribers.
        return 12
    }

    /**
     * Empty bind, so the image and name views show the layout's defaults at every position.
     */
    override fun onBindViewHolder(holder: InviteFriendViewHolder, position: Int) {


    }

    /**
     * Looks up the image and name views once when a cell is created; no shown code writes to them.
     */
    inner class InviteFriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val userImage: ImageView = itemView.findViewById(R.id.userImage)
        private val userName: TextView = itemView.findViewById(R.id.userName)

    }


}
