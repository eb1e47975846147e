/*
 * Lists users with a toggle on each row, for picking users in CreateBusinessPostFragment. Each
 * toggle change goes to the fragment's selectUser together with relationType and is also stored on
 * the User objects. The adapter copies the list it is given into its own ArrayList. The User
 * objects inside are shared, though, so the checked state written here is visible to whoever holds
 * them. Each row shows the user's picture from imageUrl over a drawable picked by
 * Utils.getRandomProfileImage for the numeric user id.
 */
package com.mm.parentconcern.adapter.businesspageadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.mm.parentconcern.R
import com.mm.parentconcern.fragment.businesspagefragment.CreateBusinessPostFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.User
import java.util.ArrayList

class CreateBusinessUserAdapter(private val createBusinessPostFragment: CreateBusinessPostFragment, arrayList: ArrayList<User>?) :
    RecyclerView.Adapter<CreateBusinessUserAdapter.ViewHolder>() {

    private var familyList: ArrayList<User> = ArrayList()
    /**
     * Defaults to 0. It is passed unchanged to selectUser on every toggle change.
     */
    var relationType: Int = 0

    init {
        // A null list throws NullPointerException here, so construction fails.
        familyList.addAll(arrayList!!)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.share_user_list_cell, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return familyList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val user = familyList[position]
        holder.showUser(user)
    }

    // Replaces the shown users with a copy of the given list
    fun setUserList(arrayList: ArrayList<User>?) {
        // A null list throws here as well. Unlike setCompanyPageList in CompanyPageAdapter, this
        // does not call notifyDataSetChanged, so rows already on screen are not redrawn by this
        // call.
        familyList = ArrayList()
        familyList.addAll(arrayList!!)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var userNameView: TextView? = null
        var feedDpImageView: ImageView? = null
        var selectUser: ToggleButton? = null
        var main: RelativeLayout? = null

        init {
            try {
                userNameView = itemView.findViewById(R.id.familyMemberNameTextView)
                feedDpImageView = itemView.findViewById(R.id.familyMemberDisplayImageView)
                selectUser = itemView.findViewById(R.id.selectUser)
                main = itemView.findViewById(R.id.main)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        fun showUser(
            friend: User
        ) {
            try {

                userNameView!!.text = friend.firstName

                val userId = friend.userId
                // userId has to parse as an Int. Otherwise NumberFormatException is thrown and
                // only printed. The rest of the bind is then skipped, including the new toggle
                // listener, so the row keeps its old state and listener.
                val friendId = userId.toInt()
                val url = friend.imageUrl

                val resId = Utils.getRandomProfileImage(createBusinessPostFragment.activity, friendId)

                // This cancels any load left over from an earlier bind of this recycled view and
                // shows the fallback drawable first. That way the row does not show another user's
                // picture while the new one loads.
                Glide.with(feedDpImageView!!.context.applicationContext).clear(feedDpImageView!!)
                feedDpImageView!!.setImageResource(resId)

                // A url made only of characters up to and including the space character keeps the
                // fallback drawable. A null url keeps it too, through the inner else branch.
                if (url != null && url.trim { it <= ' ' }
                        .equals("", ignoreCase = true)) {
                    feedDpImageView!!.setImageResource(resId)
                } else {

                    if (url != null) {
                        try {
                            // activity!! throws when the fragment has no activity. The catch then
                            // puts back the fallback drawable.
                            Glide.with(createBusinessPostFragment.activity!!)
                                .load(url)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(feedDpImageView!!)
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                            feedDpImageView!!.setImageResource(resId)
                        }
                    } else
                        feedDpImageView!!.setImageResource(resId)
                }

                userNameView!!.text = friend.firstName

                // The old listener must be removed before isChecked is set. If it were not,
                // restoring the saved state on a recycled row would fire the previous user's
                // listener and report a selection change that never happened.
                selectUser!!.setOnCheckedChangeListener(null)

                val isChecked = friend.isChecked
                selectUser!!.isChecked = isChecked

                // A tap anywhere on the row flips the toggle, which then fires the listener set
                // below.
                main!!.setOnClickListener {
                    selectUser!!.isChecked = !selectUser!!.isChecked
                }

                selectUser!!.setOnCheckedChangeListener { buttonView, isChecked ->

                    try {
                        // The fragment is told first. The state is then saved on this user and on
                        // every list entry whose id matches case-insensitively. This keeps the
                        // toggle correct when the row is recycled and rebound.
                        createBusinessPostFragment.selectUser(isChecked, friend.userId, relationType)
                        friend.setIsChecked(isChecked)
                        for (user in familyList) {
                            if (user.userId.equals(userId, ignoreCase = true)) {
                                user.setIsChecked(isChecked)
                            }
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }
}
