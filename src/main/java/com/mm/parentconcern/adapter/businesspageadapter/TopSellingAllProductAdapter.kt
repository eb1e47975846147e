/*
 * Fills a RecyclerView in BusinessTopSellingProductFragment with sixteen top-selling product cells
 * and sends their taps back to that fragment. onCreateViewHolder inflates the cell, and the holder
 * finds its views once. onBindViewHolder then calls showDetails, which only attaches click
 * listeners and sets no text or images. Tapping a row opens the fragment's product details, and
 * tapping the more button asks the fragment for a popup anchored on that button for the row's
 * position.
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
import com.mm.parentconcern.fragment.businesspagefragment.BusinessTopSellingProductFragment

class TopSellingAllProductAdapter(private val mContext : BusinessTopSellingProductFragment) : RecyclerView.Adapter<TopSellingAllProductAdapter.TopSellingViewHolder>() {
    
    override fun onBindViewHolder(holder: TopSellingViewHolder, position: Int) {
        holder.showDetails(position)
    }
    
    override fun getItemCount(): Int {
        // Fixed at sixteen rows, so positions run from 0 to 15.
        return 16
    }
    
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): TopSellingViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.business_all_top_selling_product_cell, viewGroup, false)
        return TopSellingViewHolder(view)
    }
    
    inner class TopSellingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val productImage : ImageView = itemView.findViewById(R.id.productImage)
        private val moreBtn : ImageView = itemView.findViewById(R.id.moreBtn)
        private val productName : TextView = itemView.findViewById(R.id.productName)
        private val productPrice : TextView = itemView.findViewById(R.id.productPrice)
        private val buyProductBtn : LinearLayout = itemView.findViewById(R.id.buyProductBtn)
        
        /**
         * Runs on every bind, and each setOnClickListener replaces the listener a recycled view
         * already had, so the captured position is the one from this bind.
         */
        fun showDetails(position: Int) {
            try {
                itemView.setOnClickListener {
                    try {
                        mContext.showProductDetails()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
    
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
