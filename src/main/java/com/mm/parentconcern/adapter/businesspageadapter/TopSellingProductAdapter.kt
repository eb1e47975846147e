/*
 * Shows five top-selling product cells inside BusinessOwnerOfferingsFragment and routes their taps
 * back to it. Each holder finds its image, more button, name, price and buy button once, when it
 * is created. onBindViewHolder calls showDetails, which sets no text or images and only attaches
 * click listeners. A row tap calls the fragment's showProductDetails, and the more button calls
 * moreInfoPopup with the button itself as the anchor plus the bound position.
 */
package com.mm.parentconcern.adapter.businesspageadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mm.parentconcern.R
import com.mm.parentconcern.fragment.businesspagefragment.BusinessOwnerOfferingsFragment

class TopSellingProductAdapter(private val mContext : BusinessOwnerOfferingsFragment) : RecyclerView.Adapter<TopSellingProductAdapter.TopSellingViewHolder>() {
    
    override fun onBindViewHolder(holder: TopSellingViewHolder, position: Int) {
        holder.showDetails(position)
    }
    
    override fun getItemCount(): Int {
        // Five rows regardless of any data, so positions run from 0 to 4.
        return 5
    }
    
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TopSellingViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.business_top_selling_product_cell, viewGroup, false)
        return TopSellingViewHolder(view)
    }
    
    inner class TopSellingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val userImage : ImageView = itemView.findViewById(R.id.userImage)
        private val moreBtn : ImageView = itemView.findViewById(R.id.moreBtn)
        private val productName : TextView = itemView.findViewById(R.id.productName)
        private val productPrice : TextView = itemView.findViewById(R.id.productPrice)
        private val buyProductBtn : LinearLayout = itemView.findViewById(R.id.buyProductBtn)
        
        fun showDetails(position: Int) {
            try {
                itemView.setOnClickListener {
                    try {
                        mContext.showProductDetails()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
    
                // position is captured when this bind runs, and rebinding a recycled holder
                // replaces the listener, so the popup gets the row currently shown.
                moreBtn.setOnClickListener {
                    try {
                        mContext.moreInfoPopup(moreBtn, position)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
