/*
 * Lists users with a checkbox each so that a SelectMemberFragment can pick one member, and narrows
 * the list by first name. Two lists hold the same User objects: userList is what the RecyclerView
 * shows, and userFilterList keeps the full set that filter rebuilds from. Checking a box clears
 * every isChecked flag and the fragment's selectedUserList, then marks and stores just the tapped
 * user. Rows show a circle-cropped photo from an http URL, or else a bundled picture chosen from
 * the numeric user id.
 */
package com.mm.parentconcern.adapter.grouppageadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.mm.parentconcern.R
import com.mm.parentconcern.customFont.Font
import com.mm.parentconcern.fragment.grouppagefragment.SelectMemberFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.User

/**
 * mContext may be null. Rows still display, but checking a box changes no state, and the font and
 * image lookups that go through mContext throw and are caught.
 */
class SelectMemberAdapter(private val mContext: SelectMemberFragment?, private var userList: ArrayList<User>) : RecyclerView.Adapter<SelectMemberAdapter.ViewHolder>() {
    /**
     * Holds the full, unfiltered set of references that filter reads from, so it is rebuilt
     * whenever userList is replaced.
     */
    private var userFilterList: ArrayList<User> = ArrayList()
    private val selectMemberAdapter: SelectMemberAdapter

    init {
        this.selectMemberAdapter = this
        userFilterList.addAll(userList)
    }

    /**
     * No redraw is triggered here, so the rows change only on the next notifyDataSetChanged or
     * filter call.
     */
    fun setFamilyList(familyList: ArrayList<User>) {
        this.userList = familyList
        userFilterList = java.util.ArrayList()
        userFilterList.addAll(familyList)
    }

    public override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context).inflate(R.layout.select_member_list_cell, viewGroup, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        viewHolder.setIsRecyclable(true)
        // Reads from userList, which filter may have shortened, so positions refer to the filtered
        // rows.
        val user = userList[i]
        if (user != null) {
            viewHolder.showUser(user)
        }

    }

    override fun getItemCount(): Int {
        return userList.size
    }

    /**
     * Rebuilds userList in place from userFilterList. An empty string restores everyone; otherwise
     * it keeps users whose lowercased first name contains charText and drops users with no first
     * name. For example, "an" keeps a user named "Dana" because "dana" contains "an". Because the
     * list is cleared in place, the list object handed to the constructor or to setFamilyList
     * changes too.
     */
    fun filter(charText: String) {
        try {
            userList.clear()
            if (charText.length == 0) {
                userList.addAll(userFilterList)
            } else {
                val resultList = ArrayList<User>()
                for (user in userFilterList) {
                    val firstName = user.firstName
                    if (firstName != null && firstName.lowercase().contains(charText)) {
                        resultList.add(user)
                    }
                }
                userList.addAll(resultList)
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val dpRoundedImageView: ImageView
        private val shareMemberCheckBox: CheckBox
        private val familyMemberNameTextView: TextView
        private val topArea: RelativeLayout

        init {

            dpRoundedImageView = itemView.findViewById<View>(R.id.familyMemberDisplayImageView) as ImageView
            shareMemberCheckBox = itemView.findViewById<View>(R.id.shareMemberCheckBox) as CheckBox
            familyMemberNameTextView = itemView.findViewById<View>(R.id.familyMemberNameTextView) as TextView
            topArea = itemView.findViewById<View>(R.id.topArea) as RelativeLayout
            try {
                // The font lookup needs the fragment's activity; if mContext is null, the !!
                // throws and the name keeps its default typeface.
                familyMemberNameTextView.typeface = Font.TYPEFACE.SourceSansRegular(mContext!!.activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        fun showUser(user: User?) {
            try {
                val imageUrl: String?
                shareMemberCheckBox.setOnCheckedChangeListener(null)
                // The old listener is detached first so that restoring a recycled row's checked
                // state does not fire the previous user's selection logic.
                shareMemberCheckBox.isChecked = user!!.isChecked
                // A tap anywhere in the top area toggles the box, which runs the listener below.
                topArea.setOnClickListener {
                    try {
                        shareMemberCheckBox.toggle()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Keeps at most one selection: flags in both lists and the fragment's list are
                // cleared first, then only the tapped user is set. For example, with A checked,
                // checking B leaves selectedUserList as [B] and only B flagged, while unchecking B
                // leaves it empty.
                shareMemberCheckBox.setOnCheckedChangeListener { compoundButton, isChecked ->
                    if (mContext != null) {
                        for (innerUser in userList) {
                            innerUser.isChecked = false
                        }

                        for (filterUser in userFilterList) {
                            filterUser.isChecked = false
                        }
                        if (mContext.selectedUserList != null) {
                            mContext.selectedUserList!!.clear()
                        }
                        notifyDataSetChanged()
                        val localUserId = user.userId

                        // Both branches apply the same steps; this one first creates the
                        // fragment's list while it is still null.
                        if (mContext.selectedUserList == null) {
                            mContext.selectedUserList = ArrayList()
                            user.isChecked = isChecked
                            if (isChecked) {
                                if (!mContext.selectedUserList!!.contains(user)) {
                                    mContext.selectedUserList!!.add(user)
                                }
                            } else {
                                mContext.selectedUserList!!.remove(user)
                            }

                            // Flags are also set by userId, compared ignoring case, so any other
                            // User object with the same id in either list shows the same state.
                            for (innerUser in userList) {
                                if (innerUser.userId.equals(localUserId, ignoreCase = true)) {
                                    innerUser.isChecked = isChecked
                                }
                            }

                            for (filterUser in userFilterList) {
                                if (filterUser.userId.equals(localUserId, ignoreCase = true)) {
                                    filterUser.isChecked = isChecked
                                }
                            }
                            notifyDataSetChanged()

                        } else {
                            for (innerUser in userList) {
                                innerUser.isChecked = false
                            }
                            for (filterUser in userFilterList) {
                                filterUser.isChecked = false
                            }

                            if (mContext.selectedUserList != null) {
                                mContext.selectedUserList!!.clear()
                            }
                            user.isChecked = isChecked
                            if (isChecked) {
                                if (!mContext.selectedUserList!!.contains(user)) {
                                    mContext.selectedUserList!!.add(user)
                                }
                            } else {
                                mContext.selectedUserList!!.remove(user)
                            }

                            for (innerUser in userList) {
                                if (innerUser.userId.equals(localUserId, ignoreCase = true)) {
                                    innerUser.isChecked = isChecked
                                }
                            }

                            for (filterUser in userFilterList) {
                                if (filterUser.userId.equals(localUserId, ignoreCase = true)) {
                                    filterUser.isChecked = isChecked
                                }
                            }
                            notifyDataSetChanged()
                        }

                    }
                }

                imageUrl = user.imageUrl

                val name = user.firstName
                val userId = user.userId


                familyMemberNameTextView.text = name

                // Only URLs starting with "http" are loaded remotely. Glide crossfades over 500
                // ms, circle-crops, and shows a half-size thumbnail first; a null mContext or
                // activity throws inside this inner try and is caught.
                if (imageUrl != null && imageUrl.startsWith("http")) {
                    dpRoundedImageView.visibility = View.VISIBLE
                    try {
                        Glide.with(mContext!!.activity!!)
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(dpRoundedImageView)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                } else {
                    val index: Int
                    // Without a usable URL, the picture comes from Utils.getRandomProfileImage,
                    // keyed by the user id as an integer. A null or non-numeric id throws, and the
                    // outer catch leaves the image view as it was.
                    index = Integer.parseInt(userId!!)
                    val resImage = Utils.getRandomProfileImage(mContext!!.activity, index)
                    dpRoundedImageView.setImageResource(resImage)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

    }
}
