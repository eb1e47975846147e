/*
 * Adapts a list of sub-interests for a RecyclerView, with the same search filtering and position
 * mapping as the main interest adapter. `interests` is the fixed full list and `fakeList` the
 * displayed subset, sharing the same objects. A tap toggles the item's selection, redraws that row
 * and reports the full-list index and previous state to the fragment. Selected and unselected rows
 * differ in text colour, icon and background.
 */
package com.mm.parentconcern.adapter.loginadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.login.SkipLoginSubInterestFragment;
import com.mm.parentconcern.model.SubInterest;

import java.util.ArrayList;

public class SkipInterestSubListAdapter extends RecyclerView.Adapter<SkipInterestSubListAdapter.InterestMainListViewHolder> {

    /**
     * Owning fragment, used both for callbacks and for resource lookups when styling rows.
     */
    private final SkipLoginSubInterestFragment mContext;

    private final ArrayList<SubInterest> interests;

    /**
     * Currently displayed subset of `interests`, holding the same object references.
     */
    private ArrayList<SubInterest> fakeList;

    public SkipInterestSubListAdapter(SkipLoginSubInterestFragment mContext, ArrayList<SubInterest> interests) {
        this.mContext = mContext;
        this.interests = interests;
        fakeList = new ArrayList<>();
        fakeList.addAll(interests);
    }

    /**
     * Case-insensitive substring match on the name over the full list. Blank text shows everything
     * again. Always notifies a full data change, because row count and order may both differ.
     */
    public void filterList(String text) {
        try {
            fakeList = new ArrayList<>();
            if (text.trim().length() > 0) {
                for (int i = 0; i < interests.size(); i++) {
                    SubInterest interest = interests.get(i);
                    if (interest.getName().toLowerCase().contains(text.toLowerCase())) {
                        fakeList.add(interest);
                    }
                }
            } else {
                fakeList.addAll(interests);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a name back to its first exact match in the full list, or -1 if absent. The fragment's
     * indexes refer to the full list, not to filtered positions.
     */
    private int positionInOriginalList(String interestName) {
        int position = -1;
        try {
            for (int i = 0; i < interests.size(); i++) {
                SubInterest interest = interests.get(i);
                if (interest.getName().equals(interestName)) {
                    position = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return position;
    }

    @NonNull
    @Override
    public InterestMainListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(R.layout.skip_interest_sub_cell, parent, false);
        return new InterestMainListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull InterestMainListViewHolder holder, int position) {
        try {
            // Position indexes the filtered list.
            holder.showDetails(fakeList.get(position));
        } catch (Exception e) {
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

        public InterestMainListViewHolder(@NonNull View itemView) {
            super(itemView);
            totalBox = itemView.findViewById(R.id.totalBox);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);
        }

        /**
         * The selected state drives all three visual cues in one branch, so the colour, icon and
         * background always change together.
         */
        public void showDetails(SubInterest interest) {
            if (interest != null) {
                try {
                    final String nameStr = interest.getName();
                    final boolean isSelected = interest.isSelected();

                    name.setText(nameStr);
                    if (isSelected) {
                        name.setTextColor(mContext.getResources().getColor(R.color.black));
                        image.setImageResource(R.drawable.ic_cross_black);
                        totalBox.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_dark_egg_blue_corner_20dp));
                    } else {
                        name.setTextColor(mContext.getResources().getColor(R.color.black_transparent40));
                        image.setImageResource(R.drawable.ic_plus_transparent40);
                        totalBox.setBackground(mContext.getResources().getDrawable(R.drawable.stoke_cerulear_blue2_tealish_corner_20dp));
                    }

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                int positionOriginal = positionInOriginalList(nameStr);
                                // getLayoutPosition gives the row's current place in `fakeList`.
                                // The flipped flag lands on the shared object, so the full list
                                // sees it as well.
                                fakeList.get(getLayoutPosition()).setSelected(!isSelected);
                                notifyItemChanged(getLayoutPosition());
                                // Reports the pre-toggle state; the rebind triggered just above
                                // refreshes the captured `isSelected` for the next tap.
                                mContext.updateInterest(positionOriginal, isSelected);
                            } catch (Exception e) {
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
