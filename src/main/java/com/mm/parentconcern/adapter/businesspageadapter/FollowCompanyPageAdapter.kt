/*
 * Shows the followed company pages in a RecyclerView, using the same row layout and binding as
 * CompanyPageAdapter: name, a like count with a singular or plural label, and a circular logo.
 * Tapping a row passes the whole CompanyPageModel to FollowedBusinessPageFragment.showDetails, not
 * just its id. The fragment and list are fixed at construction and have no setter. Exceptions
 * during binding or click handling are printed and swallowed.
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
import com.mm.parentconcern.fragment.businesspagefragment.FollowedBusinessPageFragment
import com.mm.parentconcern.model.CompanyPageModel
import java.util.ArrayList

class FollowCompanyPageAdapter(
    private val businessPagesFragment: FollowedBusinessPageFragment,
    private val companyPageList: ArrayList<CompanyPageModel>
) : RecyclerView.Adapter<FollowCompanyPageAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.company_page_cell, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // A position outside the list throws here. The exception is only printed, so the
            // holder keeps its previous content.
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
                    // 0 and 1 both take "Like", for example "0 Like" and "1 Like", while 2 or more
                    // take "Likes".
                    if (data.pageLikeCount > 1)
                        companyLikes.text = data.pageLikeCount.toString() + " Likes"
                    else
                        companyLikes.text = data.pageLikeCount.toString() + " Like"

                    val imgPath = data.businessDPImage
                    // Only paths that start with "http" go through Glide with a 500 ms cross-fade,
                    // a circle crop and a half-size thumbnail. A null or non-http path shows the
                    // placeholder drawable instead.
                    if (imgPath != null && imgPath.startsWith("http")) {
                        Glide.with(businessPagesFragment)
                            .load(imgPath)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(0.5f)
                            .into(companyLogo)
                    } else {
                        companyLogo.visibility = View.VISIBLE
                        companyLogo.setImageResource(R.drawable.dummy_profile_image)
                    }

                    // The listener is set again on each bind so a recycled row refers to its
                    // current page. Any exception thrown by showDetails is printed, so a tap does
                    // not crash the app.
                    itemView.setOnClickListener {
                        try {
                            businessPagesFragment.showDetails(data)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
