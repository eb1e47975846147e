/*
 * Shows two trailer cells inflated from the trailer layout. Binding sets nothing, so both cells
 * show the layout exactly as defined.
 */
package com.mm.parentconcern.adapter.lyktheateradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;

public class TrailersAdapter extends RecyclerView.Adapter<TrailersAdapter.TrailersViewHolder> {

    @NonNull
    @Override
    public TrailersViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.trailer_cell, parent, false);
        return new TrailersViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TrailersViewHolder holder, int position) {}

    @Override
    public int getItemCount() {
        // A fixed count that depends on no data, so exactly two cells always appear.
        return 2;
    }

    class TrailersViewHolder extends RecyclerView.ViewHolder {

        public TrailersViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
