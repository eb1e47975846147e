/*
 * Shows a list of GroupPage entries in GroupPageOtherUserRequestAcceptFragment, one row per group
 * with its image, name and member count. RecyclerView inflates rows from related_group_cell and
 * binds each GroupPage through RelatedGroupViewHolder.showGroupPage. The remove button sends the
 * bound index back to the fragment's removeRelatedGroup, which owns the change to the list. The
 * fragment reference is also what Glide loads against.
 */
package com.mm.parentconcern.adapter.grouppageadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.mm.parentconcern.R
import com.mm.parentconcern.fragment.grouppagefragment.GroupPageOtherUserRequestAcceptFragment
import com.mm.parentconcern.model.GroupPage


class RelatedGroupAdapter(private var mContext: GroupPageOtherUserRequestAcceptFragment, private var relatedGroupList: ArrayList<GroupPage>) : RecyclerView.Adapter<RelatedGroupAdapter.RelatedGroupViewHolder>() {

    /**
     * Replaces both the list and the fragment used for image loading and callbacks. No notify is
     * issued here, so visible rows change only after one follows.
     */
    fun setGroupList(mContext: GroupPageOtherUserRequestAcceptFragment, relatedGroupList: ArrayList<GroupPage>) {
        this.relatedGroupList = relatedGroupList
        this.mContext = mContext
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RelatedGroupViewHolder {
        // Create a new view.
        val layoutView = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.related_group_cell, viewGroup, false)
        return RelatedGroupViewHolder(layoutView)

    }

    /**
     * The index from RecyclerView reads relatedGroupList directly, with no try around the lookup.
     */
    override fun onBindViewHolder(relatedGroupViewHolder: RelatedGroupAdapter.RelatedGroupViewHolder, i: Int) {
        val groupPage = relatedGroupList[i]
        relatedGroupViewHolder.showGroupPage(groupPage, i)
    }

    override fun getItemCount(): Int {
        return relatedGroupList.size
    }


    inner class RelatedGroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        private val groupImage: ImageView
        private val groupName: TextView
        private val groupMember: TextView
        private val removeBtn: ImageView
        private val joinGroup: TextView

        init {

            groupImage = itemView.findViewById(R.id.groupImage)
            groupName = itemView.findViewById(R.id.groupName)
            groupMember = itemView.findViewById(R.id.groupMember)
            joinGroup = itemView.findViewById(R.id.joinGroup)
            removeBtn = itemView.findViewById(R.id.removeBtn)

        }


        /**
         * Any exception while binding is printed, and the steps after it, including the click
         * listeners, are skipped for that row.
         */
        fun showGroupPage(groupPage: GroupPage, position: Int) {
            try {

                val gImage = groupPage.groupImage
                val gName = groupPage.groupPageName
                val gMember = groupPage.memberCount

                // Only http links are loaded, with a half-size thumbnail first; for a null or
                // other link the ImageView is left untouched.
                if (gImage != null && gImage.startsWith("http"))
                    try {
                        Glide.with(mContext as Fragment)
                            .load(gImage)
                            .thumbnail(0.5f)
                            .into(groupImage)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }


                groupName.text = gName
                // This writes the member count.
                groupMember.text = gMember?.toString()

                // Tapping the group image runs an empty listener and does nothing.
                groupImage.setOnClickListener {

                }
                // removeRelatedGroup receives the index captured when this row was bound.
                removeBtn.setOnClickListener {
                    try {
                        mContext.removeRelatedGroup(position)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // The join button has an empty listener, so its taps do nothing.
                joinGroup.setOnClickListener { }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }


}
