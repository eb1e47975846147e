/*
 * Supplies spinner rows that each show an image and a title from a RowItem, for both the closed
 * spinner and its drop-down list. Both paths inflate a layout only when no recycled view is given,
 * then cache the child views in a holder stored as the view's tag. Later calls reuse the holder
 * instead of searching the view again.
 */
package com.mm.parentconcern.adapter.lykmindeduseradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.model.RowItem;

import java.util.List;

public class CustomSpinnerAdapter extends ArrayAdapter<RowItem> {

	/**
	 * The same list handed to the ArrayAdapter superclass, so the item count and these lookups
	 * refer to one list.
	 */
	private List<RowItem> rowItems;
	private LayoutInflater flater;

	public CustomSpinnerAdapter(Context context, int resourceId, int textViewResourceId, List<RowItem> rowItems) {
		super(context, resourceId, textViewResourceId, rowItems);
		this.rowItems = rowItems;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return spinnerView(convertView, position);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return dropdownView(convertView, position);
	}

	/**
	 * Inflates and tags a new row when `convertView` is null; otherwise it reads the holder back
	 * from the tag. The image and title are then set on every call, because recycled rows still
	 * show the previous item.
	 */
	private View dropdownView(View convertView, int position) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			flater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = flater.inflate(R.layout.custom_spinner_cell, null, false);
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image.setImageResource(rowItems.get(position).getImageId());
		holder.text.setText(rowItems.get(position).getTitle());
		return convertView;
	}

	/**
	 * Same recycle-or-inflate pattern as `dropdownView`, but with a separate row layout.
	 */
	private View spinnerView(View convertView, int position) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			flater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = flater.inflate(R.layout.custom_spinner_dropdown_cell, null, false);

			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.image.setImageResource(rowItems.get(position).getImageId());
		holder.text.setText(rowItems.get(position).getTitle());
		return convertView;
	}

	/**
	 * Caches the two child views so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		private ImageView image;
		private TextView text;
	}
}
