/*
 * Binds invited members to rows in InvitedMembersFragment, showing each member's name, picture,
 * invite time and a cancel button. RecyclerView calls onCreateViewHolder and onBindViewHolder,
 * which hands each User and its index to InvitedMemberViewHolder.showUser. Taps on the cancel
 * button and on the row go back to the fragment through cancelInviteBtn and openOtherUserDetails.
 * Tapping the picture opens the user's details through TagsActivity.
 */
package com.mm.parentconcern.adapter.grouppageadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.fragment.grouppagefragment.InvitedMembersFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.User


class InvitedMembersAdapter(private val mContext: InvitedMembersFragment, private var memberList: ArrayList<User>, private val currentUser: User) : RecyclerView.Adapter<InvitedMembersAdapter.InvitedMemberViewHolder>() {

    private var fakeList: ArrayList<User>? = null // copy of the member list


    init {

        this.fakeList = ArrayList()
        this.fakeList!!.addAll(memberList)
    }

    /**
     * Replaces the list that backs the rows without notifying RecyclerView, so rows refresh only
     * after a notify call follows.
     */
    fun setFamilyList(memberList: ArrayList<User>) {
        try {
            this.memberList = memberList
            fakeList = ArrayList()
            this.fakeList!!.addAll(memberList)
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): InvitedMemberViewHolder {
        // Create a new view.
        val layoutView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.invited_members_cell, viewGroup, false)
        return InvitedMemberViewHolder(layoutView)

    }

    override fun onBindViewHolder(invitedMemberViewHolder: InvitedMembersAdapter.InvitedMemberViewHolder, i: Int) {
        // The index from RecyclerView reads memberList directly, with no try around the lookup.
        val user = memberList[i]
        invitedMemberViewHolder.showUser(user, i)
    }

    override fun getItemCount(): Int {
        return memberList.size
    }


    inner class InvitedMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        private val userImage: ImageView
        private val cancelInviteBtn: TextView
        private val userName: TextView
        private val joinTime: TextView

        init {

            userImage = itemView.findViewById(R.id.userImage)
            cancelInviteBtn = itemView.findViewById(R.id.cancelInviteBtn)
            userName = itemView.findViewById(R.id.userName)
            joinTime = itemView.findViewById(R.id.joinTime)

        }


        /**
         * userId is parsed as an Int up front. A non-numeric id throws NumberFormatException,
         * which the outer catch prints, leaving the rest of the row unbound, including all click
         * listeners.
         */
        fun showUser(user: User, position: Int) {
            try {

                val fullName = user.firstName
                userName.text = fullName
                var image: Int
                val userIdString = user.userId
                val userId = userIdString.toInt()

                val imgLink = user.imageUrl
                // Remote http links go to Glide with a half-size thumbnail, circle crop and 500 ms
                // crossfade. Otherwise the placeholder is picked using the numeric user id rather
                // than the row position.
                if (imgLink != null && imgLink.startsWith("http"))
                    try {
                        Glide.with(mContext as Fragment)
                            .load(imgLink)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(0.5f)
                            .into(userImage)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                else {
                    image = Utils.getRandomProfileImage(mContext.activity as Context, userId)
                    userImage.setImageResource(image)
                }

                // The invite time is made visible only when a time exists, shown as "Invited "
                // followed by the relative text from Utils.getDateDayTimeAgo.
                if (user.time != null) {
                    joinTime.visibility = View.VISIBLE
                    joinTime.text = "Invited " + Utils.getDateDayTimeAgo(user.time)
                }



                userImage.setOnClickListener {
                    try {
                        TagsActivity.showUserDetails(userIdString)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // The fragment receives both the user and the index captured at bind time.
                cancelInviteBtn.setOnClickListener {
                    try {
                        mContext.cancelInviteBtn(user, position)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // A tap anywhere else on the row asks the fragment to open this user's details.
                itemView.setOnClickListener {
                    try {
                        mContext.openOtherUserDetails(user)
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
