/*
 * Binds like-minded users to rows with a name, an avatar and a hidden join time, for
 * LykMindedFilterListFragment. Glide loads an avatar from a web URL when the user has one;
 * otherwise the row shows a built-in profile image picked using the numeric user id. Tapping the
 * avatar opens user details through TagsActivity. Tapping the row passes the user and its position
 * back to the fragment.
 */
package com.mm.parentconcern.adapter.lykmindeduseradapter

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
import com.mm.parentconcern.fragment.lykmindeduser.LykMindedFilterListFragment
import com.mm.parentconcern.lib.Utils
import com.mm.parentconcern.model.LykMindedUser
import com.mm.parentconcern.model.User

class LykMindedFilterListAdapter(
	private val mContext: LykMindedFilterListFragment,
	private var filterList: ArrayList<LykMindedUser>,
	private val currentUser: User?
) :
	RecyclerView.Adapter<LykMindedFilterListAdapter.AllMemberViewHolder>() {
	private var fakeList = ArrayList<LykMindedUser>()

	init {
		fakeList.addAll(filterList)
	}

	/**
	 * Replaces the rows and redraws all of them; the passed list is kept by reference, and a
	 * separate copy goes into fakeList.
	 */
	fun setFamilyList(filterList: ArrayList<LykMindedUser>) {
		try {
			this.filterList = filterList
			fakeList = ArrayList()
			fakeList.addAll(filterList)
			notifyDataSetChanged()
		} catch (e: Exception) {
			e.printStackTrace()
		}

	}

	override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): AllMemberViewHolder {
		val inflater = LayoutInflater.from(viewGroup.context)
		val mView = inflater.inflate(R.layout.lykminded_filter_list_cell, viewGroup, false)

		return AllMemberViewHolder(mView)
	}

	override fun onBindViewHolder(allMemberViewHolder: AllMemberViewHolder, i: Int) {
		val user = filterList[i]
		allMemberViewHolder.showUser(user, i)
	}

	override fun getItemCount(): Int {
		return filterList.size
	}

	inner class AllMemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		private val userImage: ImageView
		private val moreBtn: ImageView
		private val userName: TextView
		private val joinTime: TextView

		init {
			userImage = itemView.findViewById(R.id.userImage)
			moreBtn = itemView.findViewById(R.id.moreBtn)
			userName = itemView.findViewById(R.id.userName)
			joinTime = itemView.findViewById(R.id.joinTime)
		}

		fun showUser(user: LykMindedUser, i: Int) {
			try {
				// A null or empty first name shows the literal text Anonymous.
				if (user.firstName != null && user.firstName!!.isNotEmpty()) {
					userName.text = user.firstName
				} else
					userName.text = "Anonymous"

				val userId = user.userId
				// The numeric id is used only to choose the fallback image; an exception here is
				// caught by the outer handler, which ends binding after the name is set.
				val numericUserId = userId.toInt()

				var isMember = false
				val imageUrl = user.imageUrl
				if (currentUser != null) {
					if (currentUser.userId == user.userId) {
						isMember = true
					}
				}

				// Only values starting with http go to Glide; anything else, including null, falls
				// back to a local image. Glide.with(fragment) ties the request to the fragment's
				// lifecycle; the image fades in over 500 ms, is cropped to a circle, and a
				// half-size thumbnail can show first.
				if (imageUrl != null && imageUrl.startsWith("http")) {
					try {

						Glide.with(mContext)
							.load(imageUrl)
							.transition(DrawableTransitionOptions.withCrossFade(500))
							.apply(RequestOptions.circleCropTransform())
							.thumbnail(0.5f)
							.into(userImage)
					} catch (e: Exception) {
						e.printStackTrace()
					}

				} else {
					// getRandomProfileImage gets the hosting activity and the numeric id and
					// returns a drawable resource id for the avatar.
					val profileImage = Utils.getRandomProfileImage(mContext.activity, numericUserId)
					userImage.setImageResource(profileImage)
				}
				// Join time is hidden on every bind, so recycled rows never show it.
				joinTime.visibility = View.GONE

				userImage.setOnClickListener {
					try {
						TagsActivity.showUserDetails(userId)
					} catch (e: Exception) {
						e.printStackTrace()
					}
				}

				moreBtn.setOnClickListener {

				}

				itemView.setOnClickListener {
					try {
						// i is the position captured at bind time; it is passed as-is even if the
						// list changes later without a rebind.
						mContext.openLykMindedDetails(user, i)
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
