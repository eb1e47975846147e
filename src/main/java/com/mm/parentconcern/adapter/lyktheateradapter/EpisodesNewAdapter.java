/*
 * Fills a RecyclerView with a fixed number of new-episode cells inflated from one layout. Nothing
 * is bound, so each row shows the layout's default contents.
 */
package com.mm.parentconcern.adapter.lyktheateradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;

public class EpisodesNewAdapter extends RecyclerView.Adapter<EpisodesNewAdapter.EpisodeViewHolder> {
    @NonNull
    @Override
    public EpisodeViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.episodes_new_cell, viewGroup, false);
        return new EpisodeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Always 15 rows, independent of any data.
        return 15;
    }

    /**
     * Left empty, so a reused row keeps the inflated layout unchanged.
     */
    @Override
    public void onBindViewHolder(@NonNull EpisodeViewHolder episodeViewHolder, int i) {

    }

    class EpisodeViewHolder extends RecyclerView.ViewHolder{
        public EpisodeViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
