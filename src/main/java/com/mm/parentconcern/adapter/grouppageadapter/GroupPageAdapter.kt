/*
 * Shows group pages in a RecyclerView, one cell per GroupPage with its name, like count and logo,
 * and opens a page's details when its cell is tapped. The fragment passed in serves both as the
 * Glide lifecycle owner and as the target of showDetails. setGroupPageList swaps both the fragment
 * and the list and redraws every row. onBindViewHolder looks up the page for the position and
 * hands it to the holder's showData, which fills the three views and sets the click listener.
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
import com.mm.parentconcern.fragment.grouppagefragment.GroupPagesFragment
import com.mm.parentconcern.model.GroupPage

import java.util.ArrayList

class GroupPageAdapter(private var mContext: GroupPagesFragment, private var groupPageList: ArrayList<GroupPage>) : RecyclerView.Adapter<GroupPageAdapter.ViewHolder>() {

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list appear
     * here the next time rows are bound.
     */
    fun setGroupPageList(mContext: GroupPagesFragment, groupPageList: ArrayList<GroupPage>) {
        try {
            this.mContext = mContext
            this.groupPageList = groupPageList
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val v = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.group_page_cell, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        try {
            val groupPage = groupPageList[i]
            viewHolder.showData(groupPage)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun getItemCount(): Int {
        return groupPageList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var groupName: TextView
        var groupLogo: ImageView
        var groupLikes: TextView

        init {
            this.groupName = itemView.findViewById(R.id.groupName)
            this.groupLikes = itemView.findViewById(R.id.groupLikes)
            this.groupLogo = itemView.findViewById(R.id.groupLogo)
        }

        fun showData(groupPage: GroupPage?) {
            if (groupPage == null) {
                return
            }
            try {
                groupName.text = groupPage.groupPageName
                try {
                    val likeCount = groupPage.getLikeCount()

                    // The like count arrives as a string. A value that does not parse throws here
                    // and is caught below, leaving the likes text unchanged, which may be a
                    // recycled cell's old text.
                    val likes = Integer.parseInt(likeCount)
                    // Only counts above 1 take the plural, so 0 shows "0 Like", 1 shows "1 Like"
                    // and 5 shows "5 Likes".
                    if (likes > 1) {
                        groupLikes.text = "$likes Likes"
                    } else {
                        groupLikes.text = "$likes Like"
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                val groupImage = groupPage.groupImage
                // Only URLs starting with "http" are loaded. Glide fades the image in over 500 ms,
                // crops it to a circle and first shows a half-size thumbnail. Anything else,
                // including null, gets the bundled placeholder.
                if (groupImage != null && groupImage.startsWith("http")) {
                    Glide.with(mContext)
                            .load(groupImage)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(0.5f)
                            .into(groupLogo)
                } else {
                    groupLogo.visibility = View.VISIBLE
                    groupLogo.setImageResource(R.drawable.dummy_profile_image)
                }

                // The listener is set on every bind, replacing the one left by the cell's previous
                // page, so a tap opens the page the cell now shows.
                itemView.setOnClickListener {
                    try {
                        mContext.showDetails(groupPage.groupPageId)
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
