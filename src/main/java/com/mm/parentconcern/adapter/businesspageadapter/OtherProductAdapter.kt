/*
 * Shows six product cells for ProductDetailsFragment, each inflated from
 * business_other_product_cell. The view holder looks up the image, more button, name and price
 * views once, when it is created. Binding sets nothing on them, so every row shows whatever the
 * layout itself defines.
 */
package com.mm.parentconcern.adapter.businesspageadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mm.parentconcern.R
import com.mm.parentconcern.fragment.businesspagefragment.ProductDetailsFragment

class OtherProductAdapter(private val mContext : ProductDetailsFragment) : RecyclerView.Adapter<OtherProductAdapter.ProductViewHolder>() {
    
    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
    }
    
    override fun getItemCount(): Int {
        // Always six rows; the count is not tied to any data source.
        return 6
    }
    
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ProductViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.business_other_product_cell, viewGroup, false)
        return ProductViewHolder(view)
    }
    
    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val productImage : ImageView = itemView.findViewById(R.id.productImage)
        private val moreBtn : ImageView = itemView.findViewById(R.id.moreBtn)
        private val productName : TextView = itemView.findViewById(R.id.productName)
        private val productPrice : TextView = itemView.findViewById(R.id.productPrice)
    }
}
