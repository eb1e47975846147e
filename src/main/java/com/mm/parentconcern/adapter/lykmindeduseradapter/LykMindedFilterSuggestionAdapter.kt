/*
 * Shows a fixed set of ten suggestion cells for LykMindedFilterFragment; each is the inflated
 * lykminded_filter_suggestion_cell layout with nothing bound to it.
 */
package com.mm.parentconcern.adapter.lykmindeduseradapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mm.parentconcern.R
import com.mm.parentconcern.fragment.lykmindeduser.LykMindedFilterFragment

class LykMindedFilterSuggestionAdapter(var mContext: LykMindedFilterFragment) : RecyclerView.Adapter<LykMindedFilterSuggestionAdapter.SuggestionViewHolder>(){
	override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): LykMindedFilterSuggestionAdapter.SuggestionViewHolder {
		val inflater = LayoutInflater.from(viewGroup.context)
		val mView = inflater.inflate(R.layout.lykminded_filter_suggestion_cell,viewGroup,false)

		return SuggestionViewHolder(mView)
	}

	override fun getItemCount(): Int {
		// The count is a constant, not taken from any data, so the list always has ten rows.
		return 10
	}

	/**
	 * Binding does nothing, so every row shows the layout's own default content.
	 */
	override fun onBindViewHolder(suggestionViewHolder: LykMindedFilterSuggestionAdapter.SuggestionViewHolder, i: Int) {

	}

	inner class SuggestionViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

	}
}
