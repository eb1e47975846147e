/*
 * Binds a list of User objects to invite-friend rows inside GroupPageOwnerActivityFragment. Each
 * row shows the user's first name, a profile picture and pluralised counts of mutual connections
 * and interests. The fragment supplies the list at construction or through setFamilyList.
 * RecyclerView then drives onCreateViewHolder and onBindViewHolder, which passes each User to
 * ViewHolder.showUserDetails. The remove and invite buttons call the same fragment's removeFriend
 * and inviteFriend with the bound position, so the fragment owns any change to the list.
 * Exceptions during binding and clicks are printed rather than thrown.
 */
package com.mm.parentconcern.adapter.grouppageadapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.fragment.grouppagefragment.GroupPageOwnerActivityFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.User


class InviteFriendAdapter(private val mContext: GroupPageOwnerActivityFragment, private var familyList: ArrayList<User>) : RecyclerView.Adapter<InviteFriendAdapter.ViewHolder>() {

    /**
     * Swaps in the new list reference only and does not notify RecyclerView, so visible rows
     * change only after a notify call follows.
     */
    fun setFamilyList(familyList: ArrayList<User>) {
        try {
            this.familyList = familyList
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Create new views (invoked by the layout manager)
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        // Create a new view.
        val layoutView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.group_page_invite_friend_cell, viewGroup, false)
        val viewHolder = ViewHolder(layoutView)
        return viewHolder
    }

    /**
     * Called by RecyclerView to display the data at the specified position. This method should
     * update the contents of the[ViewHolder.itemView] to reflect the item at the given
     * position.
     *
     * @param viewHolder The ViewHolder which should be updated to represent the contents of the
     * item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    override fun onBindViewHolder(viewHolder: InviteFriendAdapter.ViewHolder, position: Int) {
        // If the position is out of range or binding throws, the stack trace is printed and the
        // row keeps whatever it showed before.
        try {
            val user = familyList!![position]
            viewHolder.showUserDetails(user, position)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Return the size of your dataSet (invoked by the layout manager)
     */
    override fun getItemCount(): Int {
        return familyList!!.size
    }

    /**
     * Returning the position makes every row its own view type, so a holder made for one position
     * is never reused for another and each position inflates its own holder.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Provide a reference to the type of views you're using
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val userName: TextView
        private val connections: TextView
        private val userImage: ImageView
        private val mainBox: RelativeLayout
        private val userType: ImageView
        private val removeBtn: ImageView
        private val inviteBtn: TextView
        private val userMutualInterest: TextView
        private val userMutualConnection: TextView

        /**
         * Looks up all nine child views once per holder, so binding does not repeat findViewById.
         */
        init {
            userName = itemView.findViewById(R.id.userName)
            connections = itemView.findViewById(R.id.connections)
            userImage = itemView.findViewById(R.id.userImage)
            mainBox = itemView.findViewById(R.id.mainBox)
            userType = itemView.findViewById(R.id.userType)
            removeBtn = itemView.findViewById(R.id.removeBtn)
            inviteBtn = itemView.findViewById(R.id.inviteBtn)
            userMutualInterest = itemView.findViewById(R.id.userMutualInterest)
            userMutualConnection = itemView.findViewById(R.id.userMutualConnection)


        }


        /**
         * Fills one row from user; position is captured by the remove and invite listeners and
         * handed back to the fragment unchanged.
         */
        fun showUserDetails(user: User, position: Int) {
            try {
                val userId = user.userId
                val fName = user.firstName
                val imgLink = user.imageUrl
                val connectionsNumber = user.connections

                val mutualConnection = user.mutualConnectionCount
                val mutualInterest = user.mutualInterestCount

                this.userName.text = fName


                this.userImage.visibility = View.VISIBLE

                // A placeholder drawable chosen from the adapter position is shown first, so the
                // row has a picture while Glide loads. If the fragment has no activity, the cast
                // throws and the outer catch skips the rest of the row.
                val image = Utils.getRandomProfileImage(mContext.activity as Context, adapterPosition)
                userImage.setImageResource(image)

                // Only links starting with http go to Glide, which shows a half-size thumbnail
                // first, crops to a circle and crossfades over 500 ms; a null or other link keeps
                // the placeholder.
                if (imgLink != null && imgLink.startsWith("http"))
                    try {
                        Glide.with((mContext as Fragment))
                            .load(imgLink)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(0.5f)
                            .into(userImage)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                else
                    userImage.setImageResource(image)


                // The label is singular unless the count is above 1: 1 gives "1 Mutual
                // Connection", 0 also stays singular, and 3 gives "3 Mutual Connections".
                // Interests below follow the same rule.
                var mConnectionString = "$mutualConnection"
                val subString =
                    if (mutualConnection > 1) " Mutual Connections" else " Mutual Connection"
                mConnectionString += subString
                userMutualConnection.text = mConnectionString

                var mInterestString = "$mutualInterest"
                val iString = if (mutualInterest > 1) " Mutual Interests" else " Mutual Interest"
                mInterestString += iString
                userMutualInterest.text = mInterestString


                // Tapping the picture opens the user's details through TagsActivity by user id.
                this.userImage.setOnClickListener {
                    try {
                        TagsActivity.showUserDetails(user.userId)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // An empty listener makes the whole row clickable but does nothing with the tap.
                itemView.setOnClickListener { }

                // The position is the one captured at bind time, so the fragment receives the
                // index this row had when it was last bound.
                removeBtn.setOnClickListener {
                    try {
                        mContext.removeFriend(position)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                inviteBtn.setOnClickListener {
                    try {
                        mContext.inviteFriend(user, position)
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
