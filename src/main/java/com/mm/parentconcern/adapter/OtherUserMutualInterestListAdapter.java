/*
 * Fills a single row holding a nested RecyclerView that lays out interest chips in centered rows.
 * getItemCount always returns 1, so onBindViewHolder runs for that one row and builds a fresh chip
 * layout manager and InterestChipsAdapter on each bind, passing them the position and list stored
 * by the constructor or by setList. The position argument of onBindViewHolder is not used; the
 * stored position is what reaches the chip adapter. setList only swaps the stored reference, so
 * the new list is used on the next bind.
 */
package com.mm.parentconcern.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.beloo.widget.chipslayoutmanager.ChipsLayoutManager;
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration;
import com.beloo.widget.chipslayoutmanager.gravity.IChildGravityResolver;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.OtherUserMutualInterestFragment;
import com.mm.parentconcern.model.InterestList;

import java.util.ArrayList;

public class OtherUserMutualInterestListAdapter extends RecyclerView.Adapter<OtherUserMutualInterestListAdapter.ViewHolder>{

    private Context context;
    private OtherUserMutualInterestFragment otherUserMutualInterestFragment;
    private ArrayList<InterestList> list;
    private int position;


    public OtherUserMutualInterestListAdapter(OtherUserMutualInterestFragment otherUserMutualInterestFragment, int position, ArrayList<InterestList> list) {

        this.otherUserMutualInterestFragment = otherUserMutualInterestFragment;
        this.position = position;
        this.list = list;
    }

    /**
     * Triggers no redraw; the caller must cause a rebind for the new list to reach the chips.
     */
    public void setList(ArrayList<InterestList> list) {

        this.list = list;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        View view = mInflater.inflate(R.layout.other_user_mutual_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position1) {

        try {

            //chips layout with at most 4 chips per row, centered
            ChipsLayoutManager chipsLayoutManagerArt = ChipsLayoutManager.newBuilder(otherUserMutualInterestFragment.getContext())
                    .setScrollingEnabled(true)
                    .setMaxViewsInRow(4)
                    .setGravityResolver(new IChildGravityResolver() {
                        @Override
                        public int getItemGravity(int i) {
                            return Gravity.CENTER;
                        }
                    }).build();

            //setting the chips layout manager to the list
            holder.interestListView.setLayoutManager(chipsLayoutManagerArt);

            //setting the values to the adapter
            holder.interestChipsAdapter = new InterestChipsAdapter(position, list);
            holder.interestListView.setAdapter(holder.interestChipsAdapter);

            //spacing alignment for each chip
            if (holder.interestListView.getItemDecorationCount() == 0) {
                holder.interestListView.addItemDecoration(new SpacingItemDecoration(otherUserMutualInterestFragment.getResources().getDimensionPixelOffset(R.dimen.item_space), otherUserMutualInterestFragment.getResources().getDimensionPixelOffset(R.dimen.item_space)));
            }

            //notify the interest chips list
            holder.interestChipsAdapter.notifyDataSetChanged();

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Always one row; the chips inside that row carry the actual items.
        return 1;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView interestListView;
        private InterestChipsAdapter interestChipsAdapter;


        public ViewHolder(View view) {
            super(view);

            interestListView = (RecyclerView) view.findViewById(R.id.interestListView);

        }


    }
}
