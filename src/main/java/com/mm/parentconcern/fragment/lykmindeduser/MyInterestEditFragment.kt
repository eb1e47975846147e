package com.mm.parentconcern.fragment.lykmindeduser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.lykmindeduseradapter.MyInterestEditAdapter
import com.mm.parentconcern.apiRequest.PhpApiRequest
import com.mm.parentconcern.fragment.TagsBaseFragment
import com.mm.parentconcern.model.FetchObjectListener
import com.mm.parentconcern.model.InterestList
import com.mm.parentconcern.model.InterestModel
import com.mm.parentconcern.service.GlobalDataService

import org.json.JSONObject

/**
 * Edits the user's own interests: each interest type from LYKUser/fetchUserInterest is listed with
 * its values as checkboxes; ticking or unticking one saves it through LYKUser/setUserInterests.
 */
class MyInterestEditFragment : TagsBaseFragment() {
    private var interestBox: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val mView = inflater.inflate(R.layout.fragment_my_interest_edit, container, false)
        interestBox = mView.findViewById(R.id.interestBox)
        mView.findViewById<View>(R.id.backArrow).setOnClickListener { activity?.onBackPressed() }
        // Runs on every view creation, so returning to this screen reloads the interests from the
        // server.
        fetchUserInterest()
        return mView
    }

    private fun fetchUserInterest() {
        try {
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            PhpApiRequest().request(activity, params, fetchInterestListener, "LYKUser/fetchUserInterest", "fthsrntrs")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Adds (selected true) or removes one {type, subType} pair of the user's interests. */
    fun saveInterest(selected: Boolean, interest: JSONObject) {
        try {
            val params = JSONObject()
            params.put("userId", GlobalDataService.getInstance().encUserId)
            // The {type, subType} object is sent as given; no check is made that it matches a
            // listed row.
            params.put("interest", interest)
            params.put("selected", selected)
            // saveInterestListener does nothing, so no loader shows and a failed save leaves the
            // box as ticked or unticked.
            PhpApiRequest().request(activity, params, saveInterestListener, "LYKUser/setUserInterests", "stsrneet")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showInterests(interests: Array<InterestList>) {
        // Returns if the view has not been created yet.
        val box = interestBox ?: return
        // Cleared first so a second fetch replaces the rows instead of adding to them.
        box.removeAllViews()
        for (interestList in interests) {
            // A type without a name gets no header and no rows.
            val type = interestList.type ?: continue
            // A null value list still shows the header, with no rows.
            val selected = interestList.selected ?: ArrayList()
            val header = TextView(activity)
            header.text = type
            box.addView(header)
            val models = ArrayList<InterestModel>()
            // Only the values the user already holds become rows, all ticked; subType is the value
            // name itself.
            for (name in selected) {
                val model = InterestModel()
                model.interestName = name
                model.type = type
                model.subType = name
                model.isChecked = true
                models.add(model)
            }
            // The adapter is used only to build row views; they go straight into the LinearLayout,
            // so every row is built at once.
            val adapter = MyInterestEditAdapter(requireActivity(), this, models, selected, type)
            for (i in 0 until adapter.count) {
                box.addView(adapter.getView(i, null, box))
            }
        }
    }

    private val fetchInterestListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {
            try {
                TagsActivity.showLoader(false)
                // Without "interests" the previous rows stay as they are; only the loader is
                // hidden.
                if (data.has("interests")) {
                    // IDENTITY keeps JSON keys matched to field names exactly as written.
                    val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create()
                    showInterests(gson.fromJson(data.getJSONArray("interests").toString(), Array<InterestList>::class.java))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onFetchFailure(msg: String?) {
            TagsActivity.showLoader(false)
        }

        override fun onFetchStart() {
            TagsActivity.showLoader(true)
        }

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }

    private val saveInterestListener: FetchObjectListener = object : FetchObjectListener {
        override fun onFetchComplete(data: JSONObject) {}

        override fun onFetchFailure(msg: String?) {}

        override fun onFetchStart() {}

        override fun onCompleteNetworkInteraction(networkResponse: Map<String, *>?) {}
    }
}
