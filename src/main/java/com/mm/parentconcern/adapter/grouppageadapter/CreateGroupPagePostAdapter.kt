/*
 * Shows a selectable list of users, each row a name, avatar and toggle, for picking users in
 * CreateGroupPagePostFragment. familyList is a new list holding the caller's User objects, so
 * selection flags written here are seen there too. Toggling a row, by the toggle or by tapping the
 * row, reports the choice to the fragment's selectUser with relationType and marks every entry
 * with the same id.
 */
package com.mm.parentconcern.adapter.grouppageadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.mm.parentconcern.R
import com.mm.parentconcern.fragment.grouppagefragment.CreateGroupPagePostFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.User

class CreateGroupPagePostAdapter(
    internal val mContext: CreateGroupPagePostFragment,
    arrayList: ArrayList<User>?
) :
    RecyclerView.Adapter<CreateGroupPagePostAdapter.ViewHolder>() {

    /**
     * The given list must be non-null, or the double-bang throws before any row exists.
     */
    internal var familyList: ArrayList<User> = ArrayList(arrayList!!)

    /**
     * Passed unchanged to selectUser on every toggle; the adapter itself only reads it.
     */
    var relationType = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.share_user_list_cell, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return familyList.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val friend = familyList[position]
        viewHolder.showUser(friend)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var userNameView: TextView? = null
        var feedDpImageView: ImageView? = null
        var selectUser: ToggleButton? = null
        var main: RelativeLayout? = null

        /**
         * A missing view or wrong type is logged here and leaves the field null, which later makes
         * showUser throw into its own catch.
         */
        init {
            try {
                userNameView = itemView.findViewById<View>(R.id.familyMemberNameTextView) as TextView
                feedDpImageView = itemView.findViewById<View>(R.id.familyMemberDisplayImageView) as ImageView
                selectUser = itemView.findViewById<View>(R.id.selectUser) as ToggleButton
                main = itemView.findViewById<View>(R.id.main) as RelativeLayout
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun showUser(friend: User) {
            try {
                val firstName = friend.firstName
                userNameView!!.text = firstName

                val userId = friend.userId
                val random = userId.toInt()

                val imageUrl = friend.imageUrl

                // The id-based avatar is set first, so the image is filled while Glide loads, when
                // the URL is blank, or when the load throws.
                val imageResourceId = Utils.getRandomProfileImage(mContext.activity, random)
                feedDpImageView!!.setImageResource(imageResourceId)

                // Trimming drops spaces and control characters, so a URL of only whitespace counts
                // as blank and keeps the placeholder.
                if (imageUrl != null && !imageUrl.trim { it <= ' ' }
                        .equals("", ignoreCase = true)) {
                    try {
                        Glide.with(mContext.activity!!).load(imageUrl)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.circleCropTransform()).thumbnail(0.5f)
                            .into(feedDpImageView!!)

                    } catch (e: Exception) {
                        e.printStackTrace()
                        feedDpImageView!!.setImageResource(imageResourceId)
                    }

                } else {
                    feedDpImageView!!.setImageResource(imageResourceId)
                }
                userNameView!!.text = friend.firstName
                // The old listener is removed before setting isChecked. Otherwise, restoring a
                // recycled row's state would fire it and report a change for the previously bound
                // user.
                selectUser!!.setOnCheckedChangeListener(null)
                selectUser!!.isChecked = friend.isChecked
                // Tapping anywhere on the row flips the toggle, which runs the same listener as
                // tapping the toggle itself.
                main!!.setOnClickListener {
                    selectUser!!.isChecked = !selectUser!!.isChecked
                }
                selectUser!!.setOnCheckedChangeListener(object :
                    CompoundButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(
                        buttonView: CompoundButton,
                        isChecked: Boolean
                    ) {
                        try {
                            mContext.selectUser(isChecked, friend.userId, relationType)
                            friend.isChecked = isChecked
                            // Entries are matched by id ignoring case, so entries such as ab and
                            // AB are marked alike.
                            for (family in familyList) {
                                if (family.userId.equals(userId, ignoreCase = true)) {
                                    family.isChecked = isChecked
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Like the constructor, this copies references into a new list and throws on null.
     */
    fun setUserList(arrayList: ArrayList<User>?) {
        familyList = ArrayList()
        familyList.addAll(arrayList!!)
    }


}
