/*
 * Shows a searchable list of sub-interests as pill-shaped rows for SubInterestChooseFragment and
 * toggles their selection. interests holds every sub-interest, and fakeList holds the rows that
 * pass the current filter. On a click, the adapter flips the row's selected flag and redraws the
 * row. It then passes the row's index in the full list, found by name, to the fragment's
 * updateInterest.
 */
package com.mm.parentconcern.adapter.newlogin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.newlogin.SubInterestChooseFragment;
import com.mm.parentconcern.model.SubInterest;

import java.util.ArrayList;

public class InterestSubListAdapter extends RecyclerView.Adapter<InterestSubListAdapter.InterestMainListViewHolder> {
    private final SubInterestChooseFragment mContext;
    /**
     * Complete list from the fragment; the indexes sent to updateInterest point into it.
     */
    private final ArrayList<SubInterest> interests;
    /**
     * Displayed subset. It holds the same SubInterest objects as interests, so toggling a row
     * updates the full list too.
     */
    private ArrayList<SubInterest> fakeList;

    public InterestSubListAdapter(SubInterestChooseFragment mContext, ArrayList<SubInterest> interests) {
        this.mContext = mContext;
        this.interests = interests;
        fakeList = new ArrayList<>();
        fakeList.addAll(interests);
    }

    /**
     * Filters by lower-cased substring match on the name, and shows everything when the term is
     * blank after trimming. For example, "ball" over [Football, Chess, Baseball] shows Football
     * and Baseball.
     */
    public void filterList(String searchTerm){
        try{
            fakeList = new ArrayList<>();
            if(searchTerm.trim().length()>0){
                for(int i=0; i<interests.size(); i++){
                    SubInterest interest = interests.get(i);
                    if(interest.getName().toLowerCase().contains(searchTerm.toLowerCase())){
                        fakeList.add(interest);
                    }
                }
            } else {
                fakeList.addAll(interests);
            }

            // The list object itself was replaced, so a full refresh is needed.
            notifyDataSetChanged();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the first index in interests whose name equals the argument exactly, or -1 when none
     * does.
     */
    private int positionInOriginalList(String name){
        try{
            for(int i=0; i<interests.size(); i++){
                if(interests.get(i).getName().equals(name)){
                    return i;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return -1;
    }

    @NonNull
    @Override
    public InterestMainListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.skip_interest_sub_cell, parent, false);
        return new InterestMainListViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull InterestMainListViewHolder holder, int position) {
        try{
            // Indexes the filtered list.
            holder.showDetails(fakeList.get(position));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return fakeList.size();
    }

    class InterestMainListViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout totalBox;
        private final ImageView image;
        private final TextView name;

        public InterestMainListViewHolder(View itemView) {
            super(itemView);
            totalBox = itemView.findViewById(R.id.totalBox);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
        }

        /**
         * Selection drives the styling: black text, a cross icon and a filled background when
         * selected; faded text, a plus icon and an outlined background otherwise. The name and
         * flag read here are captured by the click listener.
         */
        public void showDetails(SubInterest interest) {
            if (interest != null) {
                try {
                    String nameStr = interest.getName();
                    boolean isSelected = interest.isSelected();
                    name.setText(nameStr);

                    if(isSelected){
                        // Colors and drawables come from the fragment's resources.
                        name.setTextColor(mContext.getResources().getColor(R.color.black));
                        image.setImageResource(R.drawable.ic_cross_black);
                        totalBox.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_dark_egg_blue_corner_20dp));
                    }else {
                        name.setTextColor(mContext.getResources().getColor(R.color.black_transparent40));
                        image.setImageResource(R.drawable.ic_plus_transparent40);
                        totalBox.setBackground(mContext.getResources().getDrawable(R.drawable.stoke_cerulear_blue2_tealish_corner_20dp));
                    }

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Converts the filtered row to its index in the full list by name.
                                // With the "ball" filter, Baseball is row 1 but index 2.
                                int position = positionInOriginalList(nameStr);

                                // Flips the flag captured at bind time. Rebinding then swaps the
                                // styling and refreshes the captured value.
                                fakeList.get(getLayoutPosition()).setSelected(!isSelected);
                                notifyItemChanged(getLayoutPosition());

                                // The fragment is told the state before the click, so false means
                                // the sub-interest has just been selected.
                                mContext.updateInterest(position, isSelected);

                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
