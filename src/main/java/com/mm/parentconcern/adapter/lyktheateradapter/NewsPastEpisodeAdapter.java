/*
 * Shows a run of past-episode date cells from a single layout. No data is held: getItemCount
 * always returns 5, and binding writes nothing, so each holder's episodeDate view keeps what the
 * layout provides.
 */
package com.mm.parentconcern.adapter.lyktheateradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;

public class NewsPastEpisodeAdapter extends RecyclerView.Adapter<NewsPastEpisodeAdapter.PastDateViewHolder> {

    @NonNull
    @Override
    public PastDateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_past_episode_date_cell, parent, false);
        return new PastDateViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PastDateViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        return 5;
    }

    class PastDateViewHolder extends RecyclerView.ViewHolder {

        private TextView episodeDate;

        public PastDateViewHolder(@NonNull View itemView) {
            super(itemView);

            episodeDate = itemView.findViewById(R.id.episodeDate);
        }
    }
}
