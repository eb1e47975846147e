/*
 * Wraps a category's chips in a single-row adapter: getItemCount always returns 1. That one row
 * holds a RecyclerView laid out by a ChipsLayoutManager with centred chips, at most four per row,
 * and fed by an InterestChipsAdapter built from the stored category position and the list.
 */
package com.mm.parentconcern.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.OtherUserAllInterestFragment;
import com.mm.parentconcern.model.InterestList;

import java.util.ArrayList;

public class OtherUserAllInterestListAdapter extends RecyclerView.Adapter<OtherUserAllInterestListAdapter.ViewHolder> {

    private Context context;
    private OtherUserAllInterestFragment otherUserAllInterestFragment;
    private ArrayList<InterestList> list;
    /**
     * Index of the category within list, fixed when the outer row creates this adapter. It is
     * separate from the bind position, which is always 0 here.
     */
    private int position;

    /**
     * Replaces only the list reference without notifying; the outer adapter calls
     * notifyDataSetChanged right after setting it.
     */
    public void setList(ArrayList<InterestList> list) {
        this.list = list;
    }

    public OtherUserAllInterestListAdapter(OtherUserAllInterestFragment otherUserAllInterestFragment, int position, ArrayList<InterestList> list) {
        this.otherUserAllInterestFragment = otherUserAllInterestFragment;
        this.position = position;
        this.list = list;
    }

    @NonNull
    @Override
    public OtherUserAllInterestListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.other_user_mutual_cell, parent, false);
        return new OtherUserAllInterestListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OtherUserAllInterestListAdapter.ViewHolder holder, int position) {
        try {
            // Every bind builds a new layout manager and chips adapter for the inner RecyclerView.
            // The gravity resolver returns CENTER for every chip position.
            ChipsLayoutManager layoutManager = ChipsLayoutManager.newBuilder(otherUserAllInterestFragment.getContext())
                    .setScrollingEnabled(true)
                    .setMaxViewsInRow(4)
                    .setGravityResolver(new IChildGravityResolver() {
                        @Override
                        public int getItemGravity(int position) {
                            return Gravity.CENTER;
                        }
                    }).build();

            holder.interestListView.setLayoutManager(layoutManager);
            // Uses the stored category index, not the bind parameter that shadows it and is always
            // 0.
            holder.interestChipsAdapter = new InterestChipsAdapter(this.position, list);
            holder.interestListView.setAdapter(holder.interestChipsAdapter);
            // Both spacing arguments come from the item_space dimension, converted to whole
            // pixels.
            holder.interestListView.addItemDecoration(new SpacingItemDecoration(otherUserAllInterestFragment.getResources().getDimensionPixelOffset(R.dimen.item_space), otherUserAllInterestFragment.getResources().getDimensionPixelOffset(R.dimen.item_space)));
            holder.interestChipsAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Fixed at one, so the chips block appears once per category row whatever the list size.
        return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView interestListView;
        private InterestChipsAdapter interestChipsAdapter;

        public ViewHolder(View view) {
            super(view);
            interestListView = view.findViewById(R.id.interestListView);
        }
    }
}
