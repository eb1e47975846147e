/*
 * Shows a grid or list of product cells on a business owner's offerings screen, inflating each row
 * from the product cell layout. The ViewHolder looks up the image, add-to-cart button, name and
 * price views once when it is created, so that binding can reuse them.
 */
package com.mm.parentconcern.adapter.businesspageadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mm.parentconcern.R
import com.mm.parentconcern.fragment.businesspagefragment.BusinessOwnerOfferingsFragment

class AllProductAdapter( private val mContext: BusinessOwnerOfferingsFragment):RecyclerView.Adapter<AllProductAdapter.ProductViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ProductViewHolder {
        val itemView: View = LayoutInflater.from(viewGroup.context).inflate(R.layout.business_all_product_cell, viewGroup, false)
        return ProductViewHolder(itemView)
    }

    override fun onBindViewHolder( holder: ProductViewHolder, position: Int) {

    }

    override fun getItemCount(): Int {
        return 6
    }
    /**
     * Lookups run in init, so each view is found once per inflated cell and not again on every
     * bind.
     */
    inner class ProductViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        private val productImage:ImageView
        private val addToCartBtn:ImageView
        private val productName:TextView
        private val productPrice:TextView

        init {
            productImage = itemView.findViewById(R.id.productImage)
            addToCartBtn = itemView.findViewById(R.id.addToCartBtn)
            productName = itemView.findViewById(R.id.productName)
            productPrice = itemView.findViewById(R.id.productPrice)
        }

    }
}
