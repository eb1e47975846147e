/*
 * Shows a searchable list of users with name and round photo, where tapping the photo opens that
 * user's details. Two lists work together: userFilterList keeps every user, while familyList holds
 * the rows on screen. On each call, filter rebuilds familyList from userFilterList. setFamilyList
 * resets both lists from a new source, and binding reads familyList by position.
 */
package com.mm.parentconcern.adapter.businesspageadapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.fragment.businesspagefragment.BusinessOwnerListFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.User

class BusinessOwnerListAdapter(private val mContext: BusinessOwnerListFragment, private var familyList: ArrayList<User>) : RecyclerView.Adapter<BusinessOwnerListAdapter.InviteFriendViewHolder>() {

    /**
     * Master copy used by filter; it is replaced only in setFamilyList and is never narrowed.
     */
    private var userFilterList: ArrayList<User> = ArrayList()

    /**
     * The constructor keeps the caller's list itself as familyList, so filter clears and refills
     * that same object until setFamilyList swaps in a copy.
     */
    init {
        userFilterList.addAll(familyList)
    }


    /**
     * A null argument throws at the !! after familyList has already been replaced with an empty
     * list. Both lists otherwise become fresh copies, and no notify call is made here.
     */
    fun setFamilyList(familyList: ArrayList<User>?) {
        this.familyList = ArrayList()
        this.familyList.addAll(familyList!!)
        userFilterList = ArrayList()
        userFilterList.addAll(familyList)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): InviteFriendViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.business_followers_cell, viewGroup, false)
        return InviteFriendViewHolder(view)
    }

    override fun onBindViewHolder(holder: InviteFriendViewHolder, position: Int) {
        val user = familyList[position]
        holder.showUser(user)
    }

    override fun getItemCount(): Int {
        return familyList.size
    }

    inner class InviteFriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val userImage: ImageView = itemView.findViewById(R.id.userImage)
        private val userName: TextView = itemView.findViewById(R.id.userName)


        @SuppressLint("ClickableViewAccessibility")
        fun showUser(user: User?) {
            if (user != null) {
                try {
                    userName.text = user.firstName
                    val userId = user.userId
                    val numericUserId = userId.toInt()
                    val url = user.imageUrl
                    // The placeholder is set first, so a reused cell shows it instead of the
                    // previous user's photo until Glide delivers. It also stays if loading fails.
                    val userVectorImage = Utils.getRandomProfileImage(mContext.activity, numericUserId)
                    userImage.setImageResource(userVectorImage)
                    // Blank URLs count as missing. For example, "  " trims to empty and keeps the
                    // placeholder.
                    if (url != null && !url.trim { it <= ' ' }.equals("", ignoreCase = true)) {
                        try {

                           Glide.with(mContext.activity!!).load(url)
                                        .transition(DrawableTransitionOptions.withCrossFade(500))
                                        .apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(userImage)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            userImage.setImageResource(userVectorImage)
                        }
                    } else {
                        userImage.setImageResource(userVectorImage)
                    }

                    userImage.setOnClickListener {
                        try {
                            TagsActivity.showUserDetails(userId)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * charText is matched as given against lowercased first names, so "ann" finds "Anna" but "Ann"
     * finds nobody. An empty string restores every user from userFilterList.
     */
    fun filter(charText: String) {
        try {
            familyList.clear()
            if (charText.length == 0) {
                familyList.addAll(userFilterList)
            } else {
                val filterList = ArrayList<User>()
                for (userCon in userFilterList) {
                    // users without a first name never match
                    if (userCon.firstName?.lowercase()?.contains(charText) == true) {
                        filterList.add(userCon)
                    }
                }
                familyList.addAll(filterList)
            }

            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


}
