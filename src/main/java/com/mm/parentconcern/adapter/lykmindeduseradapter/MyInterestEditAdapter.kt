/*
 * Builds a BaseAdapter of interest checkboxes for MyInterestEditFragment. getView makes a fresh
 * row for each position and pre-checks it against selectedInterestNames. A click sends the
 * fragment a JSON object with the adapter's type and the box label as subType, plus the new
 * checked state. Rows carry no item object or id, so only the label identifies the interest.
 */
package com.mm.parentconcern.adapter.lykmindeduseradapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox

import com.mm.parentconcern.R
import com.mm.parentconcern.fragment.lykmindeduser.MyInterestEditFragment
import com.mm.parentconcern.model.InterestModel

import org.json.JSONException
import org.json.JSONObject

/**
 * Lists one checkbox per InterestModel. A box starts checked when its name matches an entry in
 * selectedInterestNames, ignoring case.
 */
class MyInterestEditAdapter(var context: Context,
							var mContext: MyInterestEditFragment?,
							var interestList: ArrayList<InterestModel>,
							var selectedInterestNames: ArrayList<String>,
							var type: String) : BaseAdapter() {
	lateinit var logos: Array<String>
	lateinit var trueString: Array<String>
	var inflter: LayoutInflater = LayoutInflater.from(context)

	override fun getCount(): Int {
		return interestList.size
	}

	/**
	 * No backing item is exposed: callers get null here and id 0 from getItemId for every row.
	 */
	override fun getItem(position: Int): Any? {
		return null
	}

	override fun getItemId(position: Int): Long {

		return 0
	}

	override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
		// A new view is inflated on every call, so each box starts unchecked and only the loop
		// below can check it.
		val view = inflter.inflate(R.layout.interest_cell, null)
		val box = view.findViewById(R.id.interestChk) as CheckBox
		box.text = interestList[position].interestName
		// The loop never unchecks, so one match is enough; e.g. a selected "hiking" checks a box
		// labelled "Hiking".
		for(selectedName:String in selectedInterestNames){
			if(selectedName.equals(interestList[position].interestName,true)){
				box.isChecked = true
			}
		}
		box.setOnClickListener {
			try {
				// The label, not the model, supplies subType, so the value sent is exactly the
				// text shown on the box.
				val interest = box.text.toString()
				val jsonObject = JSONObject()
				jsonObject.put("type", type)
				jsonObject.put("subType", interest)
				// isChecked already holds the state after the click when the listener runs, so
				// true means the user has just ticked the box; with no fragment set, nothing is
				// sent.
				if (box.isChecked) {
					mContext?.saveInterest(true, jsonObject)
				} else {
					mContext?.saveInterest(false, jsonObject)
				}
			} catch (e: JSONException) {
				e.printStackTrace()
			}
		}

		return view
	}
}
