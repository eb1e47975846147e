/*
 * Feeds a list of RowItem entries to a spinner, each row showing the item's image and title.
 * Android calls getView for the closed spinner and getDropDownView for each row of the open list.
 * Both inflate a new row only when no recycled view is passed in, and keep its text and image
 * views in a ViewHolder stored as the row's tag, so a reused row skips the findViewById lookups.
 * Only the closed-spinner view tints its image.
 */
package com.mm.parentconcern.adapter.grouppageadapter

import android.content.Context
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import com.mm.parentconcern.R
import com.mm.parentconcern.model.RowItem

import java.util.ArrayList

class CustomGroupSpinnerAdapter(private val mContext: FragmentActivity, items: ArrayList<RowItem>) : BaseAdapter() {
    private val items: List<RowItem> = items
    private var inflater: LayoutInflater? = null
    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any {
        return items[position]
    }

    /**
     * The position doubles as the id, so ids follow positions rather than items and change
     * whenever the list order changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return spinnerView(convertView, position)
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return dropdownView(convertView, position)
    }

    private fun dropdownView(dropdownView: View?, position: Int): View {
        val holder: ViewHolder
        val rowView: View
        // A null recycled view means a new row. It is inflated with no parent, so the root's
        // layout attributes are not applied, and its child views are cached in the tag.
        if (dropdownView == null) {
            holder = ViewHolder()
            inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            rowView = inflater!!.inflate(R.layout.custom_spinner_group_cell, null, false)
            holder.text = rowView.findViewById<View>(R.id.text) as TextView
            holder.image = rowView.findViewById<View>(R.id.image) as ImageView
            rowView.tag = holder
        } else {
            rowView = dropdownView
            // Reuse relies on the ViewHolder tag set when the row was first inflated.
            holder = rowView.tag as ViewHolder
        }
        holder.image!!.setImageResource(items[position].imageId)
        holder.text!!.text = items[position].title
        return rowView
    }

    private fun spinnerView(dropdownView: View?, position: Int): View {
        val holder: ViewHolder
        val rowView: View
        if (dropdownView == null) {
            holder = ViewHolder()
            inflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            rowView = inflater!!.inflate(R.layout.custom_spinner_group_dropdown_cell, null, false)
            holder.text = rowView.findViewById<View>(R.id.text) as TextView
            holder.image = rowView.findViewById<View>(R.id.image) as ImageView
            rowView.tag = holder
        } else {
            rowView = dropdownView
            holder = rowView.tag as ViewHolder
        }
        holder.image!!.setImageResource(items[position].imageId)
        if (holder.image != null) {
            // SRC_IN keeps the image's shape, its alpha, but fills it with the azul color, so
            // every icon in the closed spinner shows in that one color.
            holder.image!!.setColorFilter(mContext.resources.getColor(R.color.azul), PorterDuff.Mode.SRC_IN)
        }
        holder.text!!.text = items[position].title
        return rowView
    }

    private class ViewHolder {
        var text: TextView? = null
        var image: ImageView? = null
    }

}
