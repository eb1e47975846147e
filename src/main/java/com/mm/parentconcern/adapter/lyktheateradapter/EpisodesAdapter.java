/*
 * Fills a RecyclerView with a fixed number of episode cells inflated from one layout. Nothing is
 * bound into them, so every row shows the layout exactly as inflated.
 */
package com.mm.parentconcern.adapter.lyktheateradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;

public class EpisodesAdapter extends RecyclerView.Adapter<EpisodesAdapter.TrailersViewHolder> {


    @NonNull
    @Override
    public TrailersViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.episodes_cell, viewGroup, false);
        return new TrailersViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Always five rows, independent of any data.
        return 5;
    }

    /**
     * Left empty, so recycled rows carry no per-position content.
     */
    @Override
    public void onBindViewHolder(@NonNull TrailersViewHolder trailersViewHolder, int i) {
    }

    class TrailersViewHolder extends RecyclerView.ViewHolder {
        public TrailersViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
