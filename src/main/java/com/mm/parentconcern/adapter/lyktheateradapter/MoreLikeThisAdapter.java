/*
 * Shows exactly three rows of the static more_like_this_cell layout; nothing is bound per
 * position, so every row looks the same.
 */
package com.mm.parentconcern.adapter.lyktheateradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;

public class MoreLikeThisAdapter extends RecyclerView.Adapter<MoreLikeThisAdapter.TrailersViewHolder> {


    @Override
    public TrailersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TrailersViewHolder holder = null;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.more_like_this_cell, parent, false);
        holder = new TrailersViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(TrailersViewHolder holder, int position) {

    }

    @Override
    public int getItemCount() {
        // A fixed count with no backing list, so the number of rows shown is set only here.
        return 3;
    }

    class TrailersViewHolder extends RecyclerView.ViewHolder {
        public TrailersViewHolder(View view) {
            super(view);
        }
    }
}
