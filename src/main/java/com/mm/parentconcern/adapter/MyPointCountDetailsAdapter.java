/*
 * Shows four rows of the my_point_count_view_details_cell layout with nothing bound into them.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;

public class MyPointCountDetailsAdapter extends RecyclerView.Adapter<MyPointCountDetailsAdapter.ViewHolder> {

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.my_point_count_view_details_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at 4 and does not depend on any data.
        return 4;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(@NonNull View convertView) {
            super(convertView);
        }
    }
}
