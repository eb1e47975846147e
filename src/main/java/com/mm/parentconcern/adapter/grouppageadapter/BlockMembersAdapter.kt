/*
 * Lists blocked members of a group with name, avatar and join time, each with an unblock button
 * that hands the user and row position to BlockMembersFragment.unblockUser. memberList backs the
 * rows, and fakeList holds a separate copy of the full set. setFamilyList swaps in a new list and
 * rebuilds that copy.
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
import com.mm.parentconcern.fragment.grouppagefragment.BlockMembersFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.User

class BlockMembersAdapter(
    private val mContext: BlockMembersFragment,
    private var memberList: ArrayList<User>,
    private val currentUser: User
) : RecyclerView.Adapter<BlockMembersAdapter.BlockMemberViewHolder>() {

    /**
     * Copy of the member set taken at construction. Unlike memberList, it is a separate list
     * rather than the caller's.
     */
    private var fakeList: ArrayList<User> = ArrayList(memberList)

    fun setFamilyList(memberList: ArrayList<User>) {
        try {
            this.memberList = memberList
            fakeList = ArrayList()
            fakeList.addAll(memberList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): BlockMemberViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.block_members_cell, viewGroup, false)
        return BlockMemberViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: BlockMemberViewHolder, position: Int) {
        // The bound position is captured by the unblock listener, so it names the row's index in
        // memberList at bind time.
        holder.showUser(memberList[position], position)

    }

    override fun getItemCount(): Int {
        return memberList.size
    }

    inner class BlockMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val userImage: ImageView = itemView.findViewById(R.id.userImage)
        private val unblockBtn: TextView = itemView.findViewById(R.id.unblockBtn)
        private val userName: TextView = itemView.findViewById(R.id.userName)
        private val joinTime: TextView = itemView.findViewById(R.id.joinTime)


        fun showUser(user: User, position: Int) {
            try {
                val firstName = user.firstName
                userName.text = firstName

                val userId = user.userId
                // A non-numeric user id throws on this parse. The outer catch logs it and skips
                // the avatar, join time and both click listeners for this row.
                val random = userId.toInt()

                val imageUrl = user.imageUrl
                // Remote images load through Glide tied to the fragment's lifecycle, with a 500 ms
                // cross-fade and a circle crop. Other values, null included, use the id-based
                // avatar from Utils.
                if (imageUrl != null && imageUrl.startsWith("http")) {
                    try {
                        Glide.with(mContext).load(imageUrl)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
                            .into(userImage)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    val imageResourceId = Utils.getRandomProfileImage(mContext.activity, random)
                    userImage.setImageResource(imageResourceId)
                }
                // The join label is shown only for users with a time, as Joined followed by the
                // relative text from Utils.getDateDayTimeAgo.
                if (user.time != null) {
                    joinTime.visibility = View.VISIBLE
                    val time = "Joined ${Utils.getDateDayTimeAgo(user.time)}"
                    joinTime.text = time
                }
                userImage.setOnClickListener {
                    try {
                        TagsActivity.showUserDetails(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Each bind replaces the listener, so the user and position passed to unblockUser
                // belong to the row's latest binding.
                unblockBtn.setOnClickListener {
                    try {
                        mContext.unblockUser(user, position)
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
