/*
 * Lists group members for AdminMembersFragment, one admin_members_cell per User, with a name,
 * avatar, join time and more button. The list comes from the constructor or from setFamilyList.
 * onBindViewHolder reads memberList by position and passes the user to showUser, while
 * getItemCount follows memberList's size. Avatar taps open TagsActivity.showUserDetails, and
 * more-button taps call the fragment's showMoreOptions. currentUser, fixed at construction,
 * decides for each row whether the more button appears.
 */
package com.mm.parentconcern.adapter.grouppageadapter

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
import com.mm.parentconcern.fragment.grouppagefragment.AdminMembersFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.User

class AdminMembersAdapter(private val mContext : AdminMembersFragment, private var memberList : ArrayList<User>, private val currentUser: User?) : RecyclerView.Adapter<AdminMembersAdapter.AllMemberViewHolder>() {
    /**
     * A separate ArrayList copy of memberList's entries, rebuilt whenever the list is replaced, so
     * adding or removing items in the caller's list leaves it unchanged.
     */
    private var fakeList: ArrayList<User>
    
    init {
        fakeList = ArrayList()
        fakeList.addAll(memberList)
    }
    
    /**
     * memberList keeps the caller's own list object while fakeList gets a fresh copy;
     * notifyDataSetChanged redraws every row, since no finer change set is computed.
     */
    fun setFamilyList(memberList: ArrayList<User>) {
        try {
            this.memberList = memberList
            fakeList = ArrayList()
            fakeList.addAll(memberList)
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AllMemberViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.admin_members_cell, viewGroup, false)
        return AllMemberViewHolder(view)
    }
    
    override fun onBindViewHolder(holder: AllMemberViewHolder, position: Int) {
        val user = memberList[position]
        holder.showUser(user, position)
    }
    
    override fun getItemCount(): Int {
        return memberList.size
    }
    
    inner class AllMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val userImage : ImageView = itemView.findViewById(R.id.userImage)
        private val moreBtn : ImageView = itemView.findViewById(R.id.moreBtn)
        private val userName : TextView = itemView.findViewById(R.id.userName)
        private val joinTime : TextView = itemView.findViewById(R.id.joinTime)
        
        fun showUser(user: User, position : Int) {
            try {
                val firstName = user.firstName
                userName.text = firstName
                val userId = user.userId
                val id = userId.toInt()
                val profileUrl = user.imageUrl
                
                // Hidden when nobody is signed in or when the row is the current user; for
                // example, currentUser id 7 on row id 7 gives GONE, and on row id 9 gives VISIBLE.
                if (currentUser != null && currentUser.userId != user.userId) moreBtn.visibility = View.VISIBLE else moreBtn.visibility = View.GONE
                
                // Only values starting with http go to Glide, which circle-crops the image, fades
                // it in over 500 ms and shows a half-size thumbnail first. Null or other values
                // fall back to a local drawable that Utils picks from the numeric id.
                if (profileUrl != null && profileUrl.startsWith("http")) {
                    try {
                        val options = RequestOptions.circleCropTransform()
                        Glide.with(mContext)
                            .load(profileUrl)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(options)
                            .thumbnail(0.5f)
                            .into(userImage)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    val randomProductImage = Utils.getRandomProfileImage(mContext.activity, id)
                    userImage.setImageResource(randomProductImage)
                }
                if (user.time != null) {
                    joinTime.visibility = View.VISIBLE
                    val s = "Joined " + Utils.getDateDayTimeAgo(user.time)
                    joinTime.text = s
                }
                // Listeners are replaced on each bind, so user, userId and position refer to the
                // row last bound to this holder.
                userImage.setOnClickListener {
                    try {
                        TagsActivity.showUserDetails(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                
                moreBtn.setOnClickListener {
                    try {
                        mContext.showMoreOptions(user, position)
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
