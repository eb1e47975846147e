/*
 * Shows a fixed number of creator cells from one layout. No data is bound, so each row displays
 * the layout's own contents as inflated.
 */
package com.mm.parentconcern.adapter.lyktheateradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;

public class EpisodesInfoCreatorAdapter extends RecyclerView.Adapter<EpisodesInfoCreatorAdapter.InfoCastViewHolder> {

    @NonNull
    @Override
    public InfoCastViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.episodes_info_creator_cell, viewGroup, false);
        return new InfoCastViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Always five rows, independent of any data.
        return 5;
    }

    /**
     * Empty bind, so recycled rows look identical to new ones.
     */
    @Override
    public void onBindViewHolder(@NonNull InfoCastViewHolder infoCastViewHolder, int i) {

    }

    class InfoCastViewHolder extends RecyclerView.ViewHolder{
        public InfoCastViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
