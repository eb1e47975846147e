/*
 * Shows a RecyclerView of selectable interest cells for LykMindedFilterFragment, one per
 * InterestList entry. onBindViewHolder hands each entry to the holder. The holder draws the
 * entry's name, icon and check mark, and wires a click that flips the entry's isInterested flag in
 * place and reports the interest type to the fragment. The entries are the caller's own objects,
 * so whoever owns the list sees the toggled flags.
 */
package com.mm.parentconcern.adapter.lykmindeduseradapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mm.parentconcern.R
import com.mm.parentconcern.fragment.lykmindeduser.LykMindedFilterFragment
import com.mm.parentconcern.model.InterestList

class LykMindedFilterInterestAdapter(
	private val mContext: LykMindedFilterFragment,
	private var interestLists: ArrayList<InterestList>
) :
	RecyclerView.Adapter<LykMindedFilterInterestAdapter.LykMindedHolder>() {

	/**
	 * Only swaps the reference; nothing here calls notifyDataSetChanged, so the caller has to
	 * refresh the adapter for new rows to show.
	 */
	fun setInterestLists(interestLists: ArrayList<InterestList>) {
		try {
			this.interestLists = interestLists
		} catch (e: Exception) {
			e.printStackTrace()
		}
	}

	override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): LykMindedHolder {
		val inflater = LayoutInflater.from(viewGroup.context)
		val mView = inflater.inflate(R.layout.lykminded_filter_cell, viewGroup, false)

		return LykMindedHolder(mView)
	}

	override fun onBindViewHolder(lykMindedHolder: LykMindedHolder, i: Int) {
		try {
			// An index outside the list is caught and logged, and the recycled cell keeps its
			// earlier content.
			val interest = interestLists[i]
			lykMindedHolder.showDetails(interest, i)
		} catch (e: Exception) {
			e.printStackTrace()
		}

	}

	override fun getItemCount(): Int {
		return interestLists.size
	}

	inner class LykMindedHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		private val interestBox: RelativeLayout
		private val interestCheck: ImageView
		private val interestImage: ImageView
		private val interestText: TextView

		init {
			interestBox = itemView.findViewById(R.id.interestBox)
			interestCheck = itemView.findViewById(R.id.interestCheck)
			interestImage = itemView.findViewById(R.id.interestImage)
			interestText = itemView.findViewById(R.id.interestText)
		}

		fun showDetails(interest: InterestList, i: Int) {
			try {
				interestText.text = interest.type
				interestImage.setImageResource(interest.image)
				// Visibility is set on every bind because holders are recycled; a reused cell must
				// not keep the previous row's check mark.
				interestCheck.visibility = if (interest.isInterested) View.VISIBLE else View.GONE

				interestBox.setOnClickListener {
					try {
						if (interest.isInterested) {
							interest.isInterested = false
							interestCheck.visibility = View.GONE
						} else {
							interest.isInterested = true
							interestCheck.visibility = View.VISIBLE
						}

						// Runs after the flag is flipped, so if type is null the !! throws here
						// with the toggle already applied and the fragment not told.
						mContext.checkedInterest(interest.type!!)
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
