/*
 * Lists users who can be picked for a mention, narrows them by first name as the user types, and
 * hands a tapped user back to the hosting fragment. The adapter keeps two copies of the user list,
 * the full set and the subset on screen, and filter rebuilds the subset from the full set before
 * calling notifyDataSetChanged. Each ViewHolder shows the name and an avatar: a circle-cropped
 * Glide load from the image URL when one is present, otherwise a separate view for the "@all"
 * entry or a drawable picked from the numeric user id. A tap dispatches on the concrete type of
 * the hosting fragment and calls its selectCommentUser with that user.
 */
package com.mm.parentconcern.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.mm.parentconcern.R
import com.mm.parentconcern.fragment.BirthdayFragment
import com.mm.parentconcern.fragment.CreateNewPostFragment
import com.mm.parentconcern.fragment.EventPostDetailsFragment
import com.mm.parentconcern.fragment.LYKWalletCardDetailsFragment
import com.mm.parentconcern.fragment.NewsDetailsFragment
import com.mm.parentconcern.fragment.PostDetailsFragment
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.fragment.businesspagefragment.BusinessPageDetailsFragment
import com.mm.parentconcern.fragment.grouppagefragment.GroupPagePostDetailsFragment
import com.mm.parentconcern.fragment.promotioncontestfragment.PromotionDetailsFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.User
import java.util.Locale

/**
 * The constructor needs a non-null list: a null familyList throws at the !! in init.
 */
class CommentUserSearchAdapter(private val tagsBaseFragment: TagsBaseFragment, familyList: ArrayList<User>?) :
    RecyclerView.Adapter<CommentUserSearchAdapter.ViewHolder>() {

    /**
     * Rows currently displayed. filter clears and refills this list, so it must be a private copy
     * and never the caller's list.
     */
    private var familyList: ArrayList<User> = ArrayList()
    /**
     * Full, unfiltered user list that every filter call draws from; only the constructor and
     * setFamilyList change it.
     */
    private var fakeList: ArrayList<User> = ArrayList()

    init {
        this.familyList.addAll(familyList!!)
        this.fakeList.addAll(familyList)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.search_user_list_cell, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return familyList.size
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // A holder marked non-recyclable is not returned to the pool after it leaves the screen,
        // so it cannot be rebound to another user while holding this user's image state and click
        // listener.
        viewHolder.setIsRecyclable(false)
        viewHolder.showUser(familyList[position])
    }

    /**
     * Both lists are replaced with fresh copies, so any earlier filter is dropped and the full
     * list is shown next time; this method itself does not notify the adapter.
     */
    fun setFamilyList(arrayList: ArrayList<User>) {
        this.familyList = ArrayList()
        this.familyList.addAll(arrayList)

        this.fakeList = ArrayList()
        this.fakeList.addAll(arrayList)
    }

    /**
     * The text and the names are both lowercased with the default locale before comparing. An
     * empty query shows every user again. Users with a null first name never match a non-empty
     * query.
     */
    fun filter(charText: String) {
        // Matching is a substring test, so "an" keeps both "Anna" and "Brian" because their
        // lowercased names contain "an".
        try {
            familyList.clear()
            if (charText.isEmpty()) {
                familyList.addAll(fakeList)
            } else {
                // This local list shadows the field; matches are collected here and then added to
                // this.familyList, which was cleared above.
                val familyList = ArrayList<User>()
                for (family in fakeList) {
                    val firstName = family.firstName
                    if (firstName != null) {
                        val lowerCaseName = firstName.lowercase(Locale.getDefault())
                        if (lowerCaseName.contains(charText.lowercase(Locale.getDefault()))) {
                            familyList.add(family)
                        }
                    }
                }
                this.familyList.addAll(familyList)
            }
            // Runs on both branches so the RecyclerView redraws after the shown list is replaced.
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var feedDpImageView: ImageView? = null
        var userNameView: TextView? = null
        var userImageBox2: RelativeLayout? = null

        /**
         * View lookups sit in a try, so a failed lookup leaves the remaining fields null and
         * showUser's !! then throws into its own catch.
         */
        init {
            try {
                this.userNameView = itemView.findViewById(R.id.userName)
                this.feedDpImageView = itemView.findViewById(R.id.userImage)
                this.userImageBox2 = itemView.findViewById(R.id.userImageBox2)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun showUser(friend: User) {
            try {
                val userName = friend.firstName
                this.userNameView!!.text = userName

                val userId = friend.userId
                val imageUrl = friend.imageUrl
                // Default state for every bind: the image view shown and the "@all" box hidden;
                // only the "@all" branch below swaps them.
                feedDpImageView!!.visibility = View.VISIBLE
                userImageBox2!!.visibility = View.GONE
                Log.d("XXXXXXXXXDDDDDD", "UserId: $userId ImageUrl: $imageUrl")
                var imageApplied = false

                if (imageUrl != null) {
                    // Trim whitespace from both ends of the URL
                    var startIndex = 0
                    var endIndex = imageUrl.length - 1
                    var startIndexFound = false
                    // Advances startIndex past leading characters with a code at or below the
                    // space character, then moves endIndex back past trailing ones. For " ab "
                    // this ends with startIndex 1 and endIndex 2, leaving "ab"; for "   "
                    // startIndex passes endIndex and the trimmed text is empty.
                    while (startIndex <= endIndex) {
                        val charCode = if (!startIndexFound) imageUrl[startIndex].toInt() else imageUrl[endIndex].toInt()
                        val isWhitespace = charCode <= ' '.toInt()
                        if (!startIndexFound) {
                            if (!isWhitespace) {
                                startIndexFound = true
                            } else {
                                startIndex++
                            }
                        } else {
                            if (!isWhitespace) {
                                break
                            } else {
                                endIndex--
                            }
                        }

                    }

                    // The trimmed text only decides whether a load is tried; Glide is still given
                    // imageUrl as stored.
                    if (!imageUrl.subSequence(startIndex, endIndex + 1).toString().equals("", ignoreCase = true)) {
                        try {
                            // activity!! throws when the fragment has no activity, and the inner
                            // catch swallows it.
                            Glide.with(tagsBaseFragment.activity!!)
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .apply(RequestOptions.circleCropTransform())
                                .thumbnail(0.5f)
                                .into(feedDpImageView!!)

                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        // Set even when the Glide call threw, so that row then gets no fallback
                        // avatar.
                        imageApplied = true
                    }
                }

                if (!imageApplied) {
                    // A null userId throws here and the outer catch ends the bind before the click
                    // listener is attached.
                    if (userId!!.equals("@all")) {
                        Log.d("XXXXXXXXXDDDDDD", "showUser: ALL MENTION")
                        feedDpImageView!!.visibility = View.GONE
                        userImageBox2!!.visibility = View.VISIBLE

                    } else {

                        // A userId that is not a number makes toInt throw; the outer catch then
                        // also skips the click listener for that row.
                        val imageRes = Utils.getRandomProfileImage(tagsBaseFragment.activity, userId.toInt())

                        feedDpImageView!!.setImageResource(imageRes)
                    }
                }

                this.userNameView!!.text = friend.firstName


                itemView.setOnClickListener {

                    // The smart cast in each branch sends the call to that fragment type's
                    // selectCommentUser; a hosting fragment of any other type ignores the tap.
                    when (tagsBaseFragment) {
                        is NewsDetailsFragment -> {
                            Log.d("CHECKK", "showUser: news")
                            tagsBaseFragment.selectCommentUser(friend)
                        }
                        is PostDetailsFragment -> {
                            Log.d("FRIENDDDD", "showUser: " + friend.firstName)
                            tagsBaseFragment.selectCommentUser(friend)
                        }
                        is CreateNewPostFragment -> {
                            tagsBaseFragment.selectCommentUser(friend)
                        }
                        is BirthdayFragment -> {
                            tagsBaseFragment.selectCommentUser(friend)
                        }
                        is BusinessPageDetailsFragment -> {
                            tagsBaseFragment.selectCommentUser(friend)
                        }
                        is EventPostDetailsFragment -> {
                            tagsBaseFragment.selectCommentUser(friend)
                        }
                        is GroupPagePostDetailsFragment -> {
                            tagsBaseFragment.selectCommentUser(friend)
                        }

                        is LYKWalletCardDetailsFragment -> {
                            tagsBaseFragment.selectCommentUser(friend)
                        }

                        is PromotionDetailsFragment -> {
                            tagsBaseFragment.selectCommentUser(friend)
                        }
                    }


                }




            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }
    }


}
