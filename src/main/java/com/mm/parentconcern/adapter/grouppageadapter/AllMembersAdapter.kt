/*
 * Shows group members in a RecyclerView with name, avatar, join time and, for other members, a
 * button that opens more options in the owning AllMembersFragment. memberList is what the rows
 * show. fakeList keeps the full set so filter can rebuild memberList from it by first-name
 * substring. setFamilyList replaces both lists and redraws the rows.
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
import com.mm.parentconcern.fragment.grouppagefragment.AllMembersFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.User

class AllMembersAdapter(
    private val mContext: AllMembersFragment,
    private var memberList: ArrayList<User>,
    private val currentUser: User?
) : RecyclerView.Adapter<AllMembersAdapter.AllMemberViewHolder>() {

    /**
     * Copy of the full member set. filter reads only this list, so clearing memberList never loses
     * members.
     */
    private var fakeList: ArrayList<User> = ArrayList(memberList)

    fun setFamilyList(memberList: ArrayList<User>) {
        try {
            // The passed list is kept by reference, so later filter calls clear and refill the
            // caller's own list, while fakeList gets a separate copy.
            this.memberList = memberList
            fakeList = ArrayList()
            fakeList.addAll(memberList)
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): AllMemberViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.all_members_cell, viewGroup, false)
        return AllMemberViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: AllMemberViewHolder, position: Int) {
        holder.showUser(memberList[position], position)

    }

    override fun getItemCount(): Int {
        return memberList.size
    }

    inner class AllMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val userImage: ImageView = itemView.findViewById(R.id.userImage)
        private val moreBtn: ImageView = itemView.findViewById(R.id.moreBtn)
        private val userName: TextView = itemView.findViewById(R.id.userName)
        private val joinTime: TextView = itemView.findViewById(R.id.joinTime)


        fun showUser(user: User, position: Int) {
            try {
                val firstName = user.firstName
                userName.text = firstName

                val userId = user.userId
                // Parses the id for the fallback avatar. A non-numeric id throws here, the outer
                // catch logs it, and the rest of this row's binding is skipped.
                val random = userId.toInt()

                val imageUrl = user.imageUrl
                // The options button shows only when a current user is known and the row is
                // someone else. For example, current id 7 on row id 9 shows it, but on row id 7 or
                // with a null current user it is gone.
                if (currentUser != null && currentUser.userId != user.userId) {
                    moreBtn.visibility = View.VISIBLE
                } else {
                    moreBtn.visibility = View.GONE
                }
                // Only URLs starting with http go through Glide, bound to the fragment,
                // cross-faded and circle-cropped. Anything else, null included, gets the avatar
                // chosen from the parsed id.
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
                if (user.time != null) {
                    joinTime.visibility = View.VISIBLE
                    val time = "Joined ${Utils.getDateDayTimeAgo(user.time)}"
                    joinTime.text = time
                }
                // Both listeners capture this row's user and position and are replaced on each
                // bind, so a recycled row acts on its latest user.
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

    fun filter(charText: String) {
        try {
            // Clears the shown list in place and refills it from fakeList, so an empty query
            // restores every member in the original order.
            memberList.clear()
            if (charText.isEmpty()) {
                memberList.addAll(fakeList)
            } else {
                val cmpList = ArrayList<User>()
                for (list in fakeList) {
                    val fName = list.firstName
                    if (fName != null) {
                        // Only the name is lowercased before the contains check. With names Anna,
                        // Ben and hannah, the query an keeps Anna and hannah, and users with a
                        // null first name never match.
                        val nameLower: String = fName.lowercase()
                        if (nameLower.contains(charText)) {
                            cmpList.add(list)
                        }
                    }
                }
                memberList.addAll(cmpList)
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
