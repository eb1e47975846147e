/*
 * Shows the current user's group page invitations in a RecyclerView, one row per GroupPage. The
 * hosting RequestedGroupPagesFragment supplies the list and replaces it through setFamilyList.
 * Each bound row renders an invitation sentence. Its Decline and Join taps go back to the
 * fragment's declineRequest and acceptRequest, together with the page and the position the row was
 * bound at.
 */
package com.mm.parentconcern.adapter.grouppageadapter

import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mm.parentconcern.R
import com.mm.parentconcern.fragment.grouppagefragment.RequestedGroupPagesFragment
import com.mm.parentconcern.model.GroupPage
import com.mm.parentconcern.model.User

/**
 * mContext is the fragment that receives the decline and accept callbacks; groupPageList is read
 * by position in onBindViewHolder and sized by getItemCount.
 */
class RequestedGroupPagesAdapter(private val mContext: RequestedGroupPagesFragment, private var groupPageList: ArrayList<GroupPage>, private val currentUser: User) : RecyclerView.Adapter<RequestedGroupPagesAdapter.GroupPagesViewHolder>() {

    /**
     * Keeps the caller's list object itself, not a copy, and redraws every row.
     */
    fun setFamilyList(groupPageList: ArrayList<GroupPage>) {
        try {
            this.groupPageList = groupPageList
            this.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    public override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): GroupPagesViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.requested_group_pages_cell, viewGroup, false)
        return GroupPagesViewHolder(itemView)
    }

    /**
     * Positions come from groupPageList, so i must be below getItemCount; the same i is handed on
     * to the click callbacks.
     */
    override fun onBindViewHolder(groupPagesViewHolder: GroupPagesViewHolder, i: Int) {
        val groupPage = groupPageList[i]
        groupPagesViewHolder.showDetails(groupPage, i)
    }

    override fun getItemCount(): Int {
        return groupPageList.size
    }

    inner class GroupPagesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val groupPageRequest: TextView
        private val declineInviteBtn: TextView
        private val joinGroupBtn: TextView

        init {
            groupPageRequest = itemView.findViewById<View>(R.id.groupPageRequest) as TextView
            declineInviteBtn = itemView.findViewById<View>(R.id.declineInviteBtn) as TextView
            joinGroupBtn = itemView.findViewById<View>(R.id.joinGroupBtn) as TextView
        }

        /**
         * The index is captured in the click lambdas at bind time, so a tap reports the position
         * the row had when it was last bound.
         */
        fun showDetails(groupPage: GroupPage, index: Int) {
            try {

                // Only pages with an inviter get the sentence: the inviter's first name in bold,
                // then "has requested you to join", then the page name in bold. Without an inviter
                // the TextView keeps whatever text it already had.
                if (groupPage.invitedBy != null) {
                    val user = groupPage.invitedBy
                    val title = "<b>" + user!!.firstName + "</b> has requested you to join <b>" + groupPage.groupPageName + "</b> Group Page"
                    // Html.fromHtml turns the <b> tags into bold spans.
                    groupPageRequest.text = Html.fromHtml(title)
                }

                // Both listeners are reassigned on every bind so a recycled row acts on its
                // current page; exceptions from the fragment are only printed.
                declineInviteBtn.setOnClickListener {
                    try {
                        mContext.declineRequest(groupPage, index)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                joinGroupBtn.setOnClickListener {
                    try {
                        mContext.acceptRequest(groupPage, index)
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
