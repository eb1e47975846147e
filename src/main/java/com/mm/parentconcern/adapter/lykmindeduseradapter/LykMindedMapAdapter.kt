/*
 * Fills LykMindedMapFragment's list with ten inflated lykminded_map_info_cell rows; the count is
 * fixed and no data is bound to them.
 */
package com.mm.parentconcern.adapter.lykmindeduseradapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.mm.parentconcern.R
import com.mm.parentconcern.fragment.lykmindeduser.LykMindedMapFragment

class LykMindedMapAdapter(var mContext: LykMindedMapFragment) : RecyclerView.Adapter<LykMindedMapAdapter.MapViewHolder>(){
	override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MapViewHolder {
		val inflater = LayoutInflater.from(viewGroup.context)
		val mView = inflater.inflate(R.layout.lykminded_map_info_cell,viewGroup,false)

		return MapViewHolder(mView)
	}

	override fun getItemCount(): Int {
		// Constant count that does not depend on any data source.
		return 10
	}

	/**
	 * The empty bind leaves each cell as the layout draws it.
	 */
	override fun onBindViewHolder(mapViewHolder: MapViewHolder, i: Int) {

	}

	inner class MapViewHolder(itemView: View): RecyclerView.ViewHolder(itemView){

	}
}
