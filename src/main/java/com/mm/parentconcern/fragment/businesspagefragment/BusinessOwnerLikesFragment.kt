package com.mm.parentconcern.fragment.businesspagefragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mm.parentconcern.R
import com.mm.parentconcern.activity.TagsActivity
import com.mm.parentconcern.adapter.businesspageadapter.BusinessOwnerLikesAdapter
import com.mm.parentconcern.fragment.TagsBaseFragment

/**
 * The owner's list of people who like the page (UI shell: its adapter shows fixed rows).
 */
class BusinessOwnerLikesFragment : TagsBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_business_owner_likes, container, false)
        // Hides the tab strip and the top bar while this list is shown.
        TagsActivity.showTab(false, 0)
        TagsActivity.showHideBar(false)
        view.findViewById<ImageView>(R.id.backArrow)!!.setOnClickListener { activity?.onBackPressed() }
        val likesRv = view.findViewById<RecyclerView>(R.id.likesRv)!!
        likesRv.layoutManager = LinearLayoutManager(activity)
        // The adapter gets the fragment, not a data list. Its rows do not come from this screen.
        likesRv.adapter = BusinessOwnerLikesAdapter(this)
        return view
    }
}
