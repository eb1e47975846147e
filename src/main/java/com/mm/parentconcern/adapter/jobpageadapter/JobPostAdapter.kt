/*
 * Shows a searchable list of company pages, each row with a name, an optional remote image and a
 * checkbox whose changes are passed back to the owning JobPostFragment. setBusinessPageList must
 * run first: it stores the list to display and a separate copy that filter later reads from.
 * filter rebuilds the displayed list from that copy and redraws the whole RecyclerView.
 * onBindViewHolder hands each displayed item to the holder, which ties the checkbox to the page id
 * and loads the image with Glide bound to the fragment.
 */
package com.mm.parentconcern.adapter.jobpageadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.mm.parentconcern.R
import com.mm.parentconcern.fragment.jobpagefragment.JobPostFragment
import com.mm.parentconcern.model.CompanyPageModel
import java.util.Locale

class JobPostAdapter(private val mContext: JobPostFragment) : RecyclerView.Adapter<JobPostAdapter.JobPostViewHolder>(){
    private var businessPageList: ArrayList<CompanyPageModel> = ArrayList()
    /**
     * Copy of all pages taken in setBusinessPageList; filter always rebuilds from it, so an
     * earlier narrow search never loses items.
     */
    private var nameFilterList: ArrayList<CompanyPageModel>? = null
    /**
     * Rows actually displayed; getItemCount and onBindViewHolder read only this list.
     */
    private var showPageList: ArrayList<CompanyPageModel> = ArrayList()

    fun setBusinessPageList(businessPageList: ArrayList<CompanyPageModel>) {
        try {
            // showPageList and businessPageList become the same object as the argument, so
            // filter's clear and refill act on the caller's list too; only the addAll copy into
            // nameFilterList keeps the full set.
            this.businessPageList = businessPageList
            this.showPageList = businessPageList
            nameFilterList = ArrayList()
            nameFilterList?.addAll(showPageList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setLocalFilterList() {
        try {
            // Redraws every row from showPageList without changing its contents.
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JobPostViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.job_post_cell, parent, false)
        return JobPostViewHolder(view)
    }

    override fun onBindViewHolder(holder: JobPostViewHolder, position: Int) {
        try {
            val item = showPageList[position]
            holder.showDetails(item, position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return showPageList.size
    }

    fun filter(charText: String) {
        try {
            // Clearing comes first, so if setBusinessPageList was never called the !! below
            // throws, the exception is caught, and the list is left empty.
            showPageList.clear()
            if (charText.isEmpty()) {
                showPageList.addAll(nameFilterList!!)
            } else {
                val searchList: ArrayList<CompanyPageModel> = ArrayList()
                for (item in nameFilterList!!) {
                    // Only the page name is lowercased with the default locale; the query is
                    // compared as given, so a name "Acme Ltd" matches "acme" but not "Acme". A
                    // null name never matches.
                    if (item.businessPageName?.lowercase(Locale.getDefault())
                            ?.contains(charText) == true
                    ) {
                        searchList.add(item)
                    }
                }
                showPageList.addAll(searchList)
            }
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    inner class JobPostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val businessImage: ImageView = itemView.findViewById(R.id.businessImage)
        private val businessPageName: TextView = itemView.findViewById(R.id.businessPageName)
        private val businessStatus: CheckBox = itemView.findViewById(R.id.businessStatus)

        fun showDetails(businessPage: CompanyPageModel, position: Int) {
            try {
                val businessId = businessPage.businessPageId
                // The tag keyed by the checkbox's own id records which page this recycled view now
                // shows; the listener compares against it.
                businessStatus.setTag(R.id.businessStatus, businessId)
                // Only react when the checkbox still belongs to this page (views are recycled)
                businessStatus.setOnCheckedChangeListener { compoundButton, b ->
                    try {
                        // The cast throws for a page with a null id; the exception is caught and
                        // nothing is reported to the fragment.
                        val tag = businessStatus.getTag(R.id.businessStatus) as String
                        if (tag == businessPage.businessPageId) {
                            mContext.setCollegeList(businessPage.businessPageId!!, b)
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
                val businessPageName = businessPage.businessPageName
                this.businessPageName.text = businessPageName

                val businessDPImage = businessPage.businessDPImage

                // The new listener is already attached, so this assignment can fire it and pass
                // this page's stored isCheck to setCollegeList; CompoundButton calls it only when
                // the state actually changes.
                if (businessPage.isCheck) {
                    businessStatus.isChecked = true
                } else {
                    businessStatus.isChecked = false
                }
                try {
                    // Only values starting with "http" are loaded: centre-cropped, then given 10
                    // px rounded corners and a 500 ms cross-fade.
                    if (businessDPImage != null && businessDPImage.startsWith("http")) {
                        Glide.with(mContext).load(businessDPImage)
                            .apply(
                                RequestOptions().transforms(CenterCrop(), RoundedCorners(10))
                            )
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .into(businessImage)
                    } else {
                        // Clearing cancels any pending load on this recycled view, and removing
                        // the drawable keeps the previous row's image from showing.
                        Glide.with(mContext).clear(businessImage)
                        businessImage.setImageDrawable(null)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }

        }
    }
}
