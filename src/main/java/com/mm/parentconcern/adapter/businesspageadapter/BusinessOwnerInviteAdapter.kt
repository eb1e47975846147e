/*
 * Shows a list of users, each with a name, a round photo or placeholder, and an invite button that
 * asks the owning fragment to send an invite by user id. The fragment supplies the list through
 * the constructor or setFamilyList. onBindViewHolder reads familyList by position, and each
 * holder's showUser fills the cell and wires its two click handlers. Exceptions from binding and
 * from clicks are caught and printed, so a bad row leaves its cell partly filled instead of
 * crashing the list.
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
import com.mm.parentconcern.fragment.businesspagefragment.BusinessOwnerInviteFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.User

class BusinessOwnerInviteAdapter(private val businessOwnerInviteFragment: BusinessOwnerInviteFragment, private var familyList: ArrayList<User>, private val currentUser: User) : RecyclerView.Adapter<BusinessOwnerInviteAdapter.InviteFriendViewHolder>() {

    /**
     * Separate copy of familyList, rebuilt each time the list is set.
     */
    private var fakeList: ArrayList<User>

    init {
        fakeList = ArrayList()
        fakeList.addAll(familyList)
    }
    
    
    /**
     * Uses the given list object itself for display and recopies it into fakeList. No notify call
     * is made here, so rows refresh only after the adapter is told of the change elsewhere.
     */
    fun setFamilyList(familyList: ArrayList<User>) {
        try {
            this.familyList = familyList
            fakeList = ArrayList()
            fakeList.addAll(familyList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): InviteFriendViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.business_invite_friend_cell, viewGroup, false)
        return InviteFriendViewHolder(view)
    }

    override fun onBindViewHolder(holder: InviteFriendViewHolder, position: Int) {
        try {
            // Keeping this holder out of the recycle pool means the invite-sent state that a click
            // sets stays with this row's view, rather than showing on another user's row when
            // views are reused.
            holder.setIsRecyclable(false)
            val user = familyList[position]
            holder.showUser(user)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun getItemCount(): Int {
        return familyList.size
    }

    inner class InviteFriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val userImage: ImageView = itemView.findViewById(R.id.userImage)
        private val userName: TextView = itemView.findViewById(R.id.userName)
        private val inviteBtn: TextView = itemView.findViewById(R.id.inviteBtn)
        private val inviteSent: ImageView = itemView.findViewById(R.id.inviteSent)


        @SuppressLint("ClickableViewAccessibility")
        fun showUser(user: User) {

            try {
                userName.text = user.firstName
                val userId = user.userId
                // A userId that is not a plain integer throws here. The outer catch then skips the
                // image and both click listeners, leaving only the name set.
                val numericUserId = userId.toInt()
                val url = user.imageUrl
                // Only URLs starting with "http" are loaded; anything else, including null, gets
                // the placeholder picked by numericUserId.
                if (url != null && url.startsWith("http")) {
                    try {

                        // activity!! throws when the fragment is not attached. The catch then
                        // leaves the image view showing whatever it already had.
                        Glide.with(businessOwnerInviteFragment.activity!!).load(url)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
                                .into(userImage)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                } else {
                    val userVectorImage = Utils.getRandomProfileImage(businessOwnerInviteFragment.activity, numericUserId)
                    userImage.setImageResource(userVectorImage)
                }


                userImage.setOnClickListener {
                    try {
                        TagsActivity.showUserDetails(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                }

                // Hides the button and shows the sent mark only after sendInvite returns. If it
                // throws, the button stays visible and can be tapped again.
                inviteBtn.setOnClickListener {
                    try {
                        businessOwnerInviteFragment.sendInvite(userId)
                        inviteSent.visibility = View.VISIBLE
                        inviteBtn.visibility = View.GONE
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
