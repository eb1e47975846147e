package com.mm.parentconcern.adapter.promotioncontestadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.promotioncontestfragment.PollListFragment;

/**
 * Poll list with a fixed row count, like the survey list: the polls are not fetched yet, so each row
 * only shows its number.
 */
public class PollListAdapter extends RecyclerView.Adapter<PollListAdapter.PollViewHolder> {
    /**
     * Used here only to format poll_number; getString throws if the fragment is not attached.
     */
    private PollListFragment mContext;

    public PollListAdapter(PollListFragment mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public PollViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.poll_list_cell, parent, false);
        return new PollViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PollViewHolder holder, int position) {
        // Numbers start at 1: row 0 shows poll_number with 1, row 9 with 10.
        holder.pollName.setText(mContext.getString(R.string.poll_number, position + 1));
    }

    @Override
    public int getItemCount() {
        // Always 10 rows; nothing is read from a list.
        return 10;
    }

    class PollViewHolder extends RecyclerView.ViewHolder {
        private TextView pollName;

        PollViewHolder(View view) {
            super(view);
            pollName = view.findViewById(R.id.pollName);
        }
    }
}
