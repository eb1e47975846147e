/*
 * Lists users in a RecyclerView so they can be invited to a group page, each row showing a user's
 * first name, picture and an invite button. Binding passes each User to the holder's showUser. It
 * loads a web picture through Glide, or picks a bundled one using the numeric user id. It also
 * opens the user's details when the picture is tapped. On an invite tap it asks the fragment to
 * send the invite and swaps the button for a sent mark.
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
import com.mm.parentconcern.fragment.grouppagefragment.GroupPageInviteFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.User

import java.util.ArrayList

class GroupPageInviteAdapter(private val mContext: GroupPageInviteFragment, familyList: ArrayList<User>, private val currentUser: User) : RecyclerView.Adapter<GroupPageInviteAdapter.InviteFriendViewHolder>() {
    private var familyList: ArrayList<User> = java.util.ArrayList()
    /**
     * Holds its own shallow copy of the users, rebuilt each time the list is set, so adding or
     * removing entries in the passed-in list later does not change it.
     */
    private var fakeList: ArrayList<User> = java.util.ArrayList()

    init {
        this.familyList = familyList
        this.fakeList = java.util.ArrayList()
        fakeList.addAll(this.familyList)
    }

    fun setFamilyList(familyList: ArrayList<User>) {
        try {
            this.familyList = familyList
            this.fakeList = java.util.ArrayList()
            fakeList.addAll(familyList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): InviteFriendViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.invite_friend_cell, viewGroup, false)
        return InviteFriendViewHolder(v)
    }

    override fun onBindViewHolder(holder: InviteFriendViewHolder, position: Int) {
        // Holders are not recycled, so a row whose invite button was hidden after a tap is never
        // reused for another user with the button still hidden.
        holder.setIsRecyclable(false)
        val fam = this.familyList[position]
        holder.showUser(fam)

    }

    override fun getItemCount(): Int {
        return familyList.size
    }

    inner class InviteFriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val userImage: ImageView = itemView.findViewById(R.id.userImage)
        private val userName: TextView = itemView.findViewById(R.id.userName)
        private val inviteBtn: TextView = itemView.findViewById(R.id.inviteBtn)
        private val inviteSent: ImageView = itemView.findViewById(R.id.inviteSent)

        fun showUser(user: User) {
            try {
                userName.text = user.getFirstName()
                val userId: String = user.getUserId()
                // Throws for an id that is not a number. The outer catch then skips the picture
                // and both click listeners, leaving only the name set.
                val userNumber = Integer.parseInt(userId)

                val imageUrl = user.getImageUrl()
                if (imageUrl != null && imageUrl.startsWith("http")) {
                    try {
                        // Needs the fragment to be attached to an activity. If activity is null,
                        // the !! throws and the inner catch leaves the image as it was.
                        Glide.with(mContext.activity!!)
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(userImage)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }

                } else {
                    // Without a web URL, the picture resource is chosen from the fragment's
                    // activity and the parsed user number.
                    val image =
                        Utils.getRandomProfileImage(mContext.activity, userNumber)
                    userImage.setImageResource(image)
                }

                userImage.setOnClickListener {
                    try {
                        TagsActivity.showUserDetails(userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                inviteBtn.setOnClickListener {
                    try {
                        mContext.sendInvite(userId)
                        // The visibility swap runs only if sendInvite returns without throwing, so
                        // a send that throws leaves the button visible.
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
