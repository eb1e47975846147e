/*
 * Shows a filterable list of business pages as rows with a rounded picture, a name and a check
 * box, and passes check box changes back to EditJobPostSubmitFragment through setCollegeList.
 * setBusinessPageList must run first: it makes the given list the displayed list and keeps a full
 * copy that filter later draws from. filter rebuilds the displayed list in place from that copy
 * and redraws all rows. Each bound row reads its page's isCheck to set the box.
 */
package com.mm.parentconcern.adapter.jobpageadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.mm.parentconcern.R
import com.mm.parentconcern.fragment.jobpagefragment.EditJobPostSubmitFragment
import com.mm.parentconcern.model.CompanyPageModel
import java.util.Locale

class EditJobPostAdapter(
    private val mContext: EditJobPostSubmitFragment

)  : RecyclerView.Adapter<EditJobPostAdapter.JobPostViewHolder>() {

    /**
     * Full copy made by setBusinessPageList, and filter selects from it; before that call it is
     * null, so filter throws into its own catch block.
     */
    private var nameFilterList: ArrayList<CompanyPageModel>? = null
    private var showPageList: ArrayList<CompanyPageModel> = ArrayList()
    private var businessPageList:ArrayList<CompanyPageModel> = ArrayList()

    fun setBusinessPageList(businessPageList:ArrayList<CompanyPageModel>){
        try {
            this.businessPageList = businessPageList
            // showPageList and businessPageList now refer to the caller's list itself, so the
            // clear and addAll in filter change that list too; only nameFilterList is a separate
            // copy.
            showPageList = businessPageList
            nameFilterList = ArrayList()
            nameFilterList!!.addAll(this.showPageList)
        }
        catch (e:Exception){
            e.printStackTrace()
        }
    }

    private fun setLocalFilterList() {
        try {
            notifyDataSetChanged()
        }
        catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JobPostViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.edit_job_post_cell, parent, false)

        return JobPostViewHolder(v)
    }

    override fun onBindViewHolder(holder: JobPostViewHolder, position: Int) {
        try {
            holder.showDetails(this.showPageList[position], position)
        }
        catch (e:Exception){
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        // Counts the filtered list, so it drops to zero when no name matches.
        return showPageList!!.size
    }

    inner class JobPostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val businessImage: ImageView = itemView.findViewById(R.id.businessImage)!!
        private val businessPageName : TextView = itemView.findViewById(R.id.businessPageName)!!
        private val businessStatus = itemView.findViewById<CheckBox>(R.id.businessStatus)!!
        fun showDetails(businessPage: CompanyPageModel, position: Int){
            try {
                val businessPageId = businessPage.businessPageId
                // The tag stores this page's id on the reused check box; when businessPageId is
                // null, the String cast in the listener throws, the catch swallows it, and no
                // change is sent.
                businessStatus.setTag(R.id.businessStatus, businessPageId)
                // The listener is attached before isChecked is assigned below, so if binding
                // changes the box's state, setCollegeList is called with this page's stored
                // isCheck value.
                businessStatus.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
                    try {
                        val pid = businessStatus.getTag(R.id.businessStatus) as String
                        if (pid == businessPage.businessPageId) {
                            mContext.setCollegeList(businessPage.businessPageId!!, isChecked)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val showName = businessPage.businessPageName
                businessPageName.text = showName
                val link = businessPage.businessDPImage
                if (businessPage!!.isCheck){
                    businessStatus.isChecked = true
                } else {
                    businessStatus.isChecked = false
                }
                try {
                    // Only links starting with "http" are loaded; other values clear the image
                    // view, so a recycled row does not keep the previous page's picture.
                    if (link != null && link.startsWith("http")) {
                        // Center-crops, then rounds the corners with a 10-pixel radius, and fades
                        // in over 500 ms.
                        Glide.with(mContext)
                            .load(link)
                            .apply(
                                RequestOptions()
                                    .transforms(
                                        CenterCrop(),
                                        RoundedCorners(10),
                                    )
                            )
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .into(businessImage!!)
                    } else {
                        Glide.with(mContext).clear(businessImage)
                        businessImage.setImageDrawable(null)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            catch (e:Exception){
                e.printStackTrace()
            }

        }

    }

    fun filter(charText: String) {
        try {
            showPageList.clear()
            if (charText.isEmpty()) {
                showPageList.addAll(nameFilterList!!)
            } else {
                val filterList = ArrayList<CompanyPageModel>()
                for (page in nameFilterList!!) {
                    // Only the page name is lowercased, not charText, so a name of "Acme" matches
                    // "cm" but not "Cm"; pages with a null name never match.
                    val lowerCaseName = page.businessPageName?.lowercase(Locale.getDefault())
                    if (lowerCaseName != null && lowerCaseName.contains(charText) ) {
                        filterList.add(page)
                    }
                }
                showPageList.addAll(filterList)

            }
            // Redraws all rows because the list content may change completely; an empty query
            // restores every page from the copy.
            notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
