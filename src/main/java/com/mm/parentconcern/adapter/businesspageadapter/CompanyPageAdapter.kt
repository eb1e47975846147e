/*
 * Shows company pages in a RecyclerView, one row each with the page name, a like count and a
 * circular logo. Tapping a row passes that page's id to the fragment's showDetails.
 * setCompanyPageList swaps in a new fragment and list, then redraws every row. ViewHolder is an
 * inner class, so each bind reads the adapter's current fragment field. Any exception while
 * binding is printed, and the row keeps whatever it showed before.
 */
package com.mm.parentconcern.adapter.businesspageadapter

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
import com.mm.parentconcern.fragment.businesspagefragment.BusinessPagesFragment
import com.mm.parentconcern.model.CompanyPageModel
import java.util.ArrayList

class CompanyPageAdapter(
    private var businessPagesFragment: BusinessPagesFragment,
    private var companyPageList: ArrayList<CompanyPageModel>
) : RecyclerView.Adapter<CompanyPageAdapter.ViewHolder>() {

    /**
     * Both the fragment and the list are kept by reference, not copied. Changes the caller later
     * makes to the list appear on the next bind. The notifyDataSetChanged call makes every visible
     * row rebind at once.
     */
    fun setCompanyPageList(
        businessPagesFragment: BusinessPagesFragment,
        companyPageList: ArrayList<CompanyPageModel>
    ) {
        try {
            this.businessPagesFragment = businessPagesFragment
            this.companyPageList = companyPageList
            this.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.company_page_cell, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // A position outside the list throws here. The exception is only printed, so the
            // holder keeps the content of its previous row.
            val businessPageData = companyPageList[position]

            holder.showData(businessPageData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return companyPageList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        lateinit var companyLogo: ImageView
        lateinit var companyName: TextView
        lateinit var companyLikes: TextView

        init {
            companyName = itemView.findViewById(R.id.companyName)
            companyLikes = itemView.findViewById(R.id.companyLikes)
            companyLogo = itemView.findViewById(R.id.companyLogo)
        }

        fun showData(data: CompanyPageModel?) {
            try {
                data?.let {

                    companyName.text = data.businessPageName
                    // Counts of 0 or 1 get the singular label: 1 gives "1 Like" and 0 gives "0
                    // Like", while 2 gives "2 Likes".
                    if (data.pageLikeCount > 1)
                        companyLikes.text = data.pageLikeCount.toString() + " Likes"
                    else
                        companyLikes.text = data.pageLikeCount.toString() + " Like"

                    val imgPath = data.businessDPImage
                    // Only paths that start with "http" are loaded. A null path, or any other
                    // path, falls back to the placeholder drawable.
                    if (imgPath != null && imgPath.startsWith("http")) {
                        Glide.with(businessPagesFragment)
                            .load(imgPath)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(0.5f)
                            .into(companyLogo)
                    } else {
                        // Clearing the view cancels any load still pending from an earlier row
                        // bound to this recycled holder. Without it, a late image could overwrite
                        // the placeholder.
                        Glide.with(businessPagesFragment).clear(companyLogo)
                        companyLogo.visibility = View.VISIBLE
                        companyLogo.setImageResource(R.drawable.dummy_profile_image)
                    }

                    // The listener is set again on every bind, so a recycled row opens the page it
                    // shows now.
                    itemView.setOnClickListener {
                        businessPagesFragment.showDetails(data.businessPageId)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
