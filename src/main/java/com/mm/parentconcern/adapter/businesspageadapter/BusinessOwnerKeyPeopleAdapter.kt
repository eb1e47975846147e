/*
 * Shows five fixed key-people cells from a static layout, with no data bound to the name,
 * profession or photo views. Each bind only wires the close button to ask the owning about
 * fragment to open its remove popup. When the fragment is null, the tap does nothing.
 */
package com.mm.parentconcern.adapter.businesspageadapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.mm.parentconcern.R
import com.mm.parentconcern.fragment.businesspagefragment.BusinessOwnerAboutFragment

class BusinessOwnerKeyPeopleAdapter(private val mContext: BusinessOwnerAboutFragment?) : RecyclerView.Adapter<BusinessOwnerKeyPeopleAdapter.KeyPeopleViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): KeyPeopleViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.business_key_people_cell, viewGroup, false)
        return KeyPeopleViewHolder(view)
    }

    override fun onBindViewHolder(holder: KeyPeopleViewHolder, position: Int) {
        holder.showDetails()

    }

    override fun getItemCount(): Int {
        // Fixed count; the adapter holds no list, so every row looks the same.
        return 5
    }

    inner class KeyPeopleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val userImage: ImageView = itemView.findViewById(R.id.userImage)
        private val closeBtn: ImageView = itemView.findViewById(R.id.closeBtn)
        private val userName: TextView = itemView.findViewById(R.id.userName)
        private val profession: TextView = itemView.findViewById(R.id.profession)


        @SuppressLint("ClickableViewAccessibility")
        fun showDetails() {

            try {

                closeBtn.setOnClickListener {
                    try {
                        // Every row makes the same call with no position or person, so the
                        // fragment cannot tell from this call which cell was tapped.
                        mContext?.openRemoveBusinessPopup()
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
