/*
 * Shows each string of interestList as one text cell for LykMindedAllFragment. The holder looks up
 * its TextView once when it is created, and onBindViewHolder only sets the text.
 */
package com.mm.parentconcern.adapter.lykmindeduseradapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.mm.parentconcern.R
import com.mm.parentconcern.fragment.lykmindeduser.LykMindedAllFragment

class LykMindedInterestAdapter(private val mContext: LykMindedAllFragment, private val interestList: ArrayList<String>) : RecyclerView.Adapter<LykMindedInterestAdapter.InterestViewHolder>(){
	override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): InterestViewHolder {
		val inflater = LayoutInflater.from(viewGroup.context)
		val mView = inflater.inflate(R.layout.lykminded_interest_cell,viewGroup,false)

		return InterestViewHolder(mView)
	}

	override fun onBindViewHolder(interestViewHolder: InterestViewHolder, i: Int) {
		try {
			// A failed lookup or bind is logged, and the recycled cell keeps whatever text it
			// showed before.
			interestViewHolder.interest.text = interestList[i]
		}catch (e: Exception){
			e.printStackTrace()
		}
	}

	override fun getItemCount(): Int {
		return interestList.size
	}

	inner class InterestViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){
		/**
		 * Looked up once per holder, so binding needs no findViewById call.
		 */
		val interest: TextView = itemView.findViewById(R.id.interest)
	}
}
