/*
 * Adapts the main interest list for a RecyclerView and lets the user narrow it with a search
 * string. The full list stays fixed in `interests`, while `fakeList` holds the subset currently
 * shown; every row lookup goes through `fakeList`. Taps on a row or its plus button map the row
 * back to its index in the full list by name before calling the fragment. The fragment's
 * `updateInterest` and `showSubInterest` therefore always receive positions in the full list,
 * never filtered positions.
 */
package com.mm.parentconcern.adapter.loginadapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.login.SkipLoginInterestFragment;
import com.mm.parentconcern.model.MainInterest;

import java.util.ArrayList;

public class SkipInterestMainListAdapter extends RecyclerView.Adapter<SkipInterestMainListAdapter.InterestMainListViewHolder> {

    /**
     * Fragment that receives selection changes and sub-interest requests; it is not an Android
     * Context despite the name.
     */
    private final SkipLoginInterestFragment mContext;

    private final ArrayList<MainInterest> interests;

    /**
     * Rows currently displayed. It holds the same MainInterest objects as `interests`, so toggling
     * an item here also changes it in the full list.
     */
    private ArrayList<MainInterest> fakeList;

    public SkipInterestMainListAdapter(SkipLoginInterestFragment mContext, ArrayList<MainInterest> interests) {
        this.mContext = mContext;
        this.interests = interests;
        // Start with every interest visible, so the list shows everything before any search.
        fakeList = new ArrayList<>();
        fakeList.addAll(interests);
    }

    /**
     * Rebuilds the visible list from the full list by case-insensitive substring match on the
     * name, keeping the full list's order. Blank or whitespace-only text restores every item. For
     * example, with [Art, Music, Sport] and text "S", the visible list becomes [Music, Sport].
     */
    public void filterList(String text) {
        try {
            fakeList = new ArrayList<>();
            if (text.trim().length() > 0) {
                for (int i = 0; i < interests.size(); i++) {
                    MainInterest interest = interests.get(i);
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
     * Returns the index of the first full-list item whose name equals the given name exactly, or
     * -1 if none matches. With duplicate names, the earliest one wins.
     */
    private int positionInOriginalList(String interestName) {
        int position = -1;
        try {
            for (int i = 0; i < interests.size(); i++) {
                MainInterest interest = interests.get(i);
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
        View itemView = inflater.inflate(R.layout.skip_interest_main_cell, parent, false);
        return new InterestMainListViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull InterestMainListViewHolder holder, int position) {
        try {
            // The adapter position indexes the filtered list, not the full one.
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

        private final ImageView image;
        private final ImageView plusBtn;
        private final RelativeLayout selectStatus;
        private final TextView name;

        public InterestMainListViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            plusBtn = itemView.findViewById(R.id.plusBtn);
            selectStatus = itemView.findViewById(R.id.selectStatus);
            name = itemView.findViewById(R.id.name);
        }

        /**
         * Binds one interest and attaches click handlers. The handlers capture the name and
         * selection state as they were at bind time. Each toggle calls notifyItemChanged, which
         * rebinds the row so the captured values are refreshed.
         */
        public void showDetails(MainInterest interest) {
            if (interest != null) {
                try {
                    final String nameStr = interest.getName();
                    final int imageInt = interest.getImage();
                    final boolean isSelected = interest.isSelected();
                    final int subInterestCount = interest.getSubInterests().size();

                    name.setText(nameStr);
                    image.setImageResource(imageInt);
                    if (isSelected) {
                        selectStatus.setVisibility(View.VISIBLE);
                    } else {
                        selectStatus.setVisibility(View.GONE);
                    }
                    // The plus button appears only when the interest has at least one
                    // sub-interest.
                    if (subInterestCount > 0) {
                        plusBtn.setVisibility(View.VISIBLE);
                    } else {
                        plusBtn.setVisibility(View.GONE);
                    }

                    plusBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Translate to the full-list index so the fragment opens
                                // sub-interests of the right item even while a filter is active;
                                // e.g. Sport at filtered position 1 above maps to 2.
                                int positionOriginal = positionInOriginalList(nameStr);
                                mContext.showSubInterest(positionOriginal);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                int positionOriginal = positionInOriginalList(nameStr);
                                // Deselecting an interest also resets its sub-interests first, so
                                // they do not keep a selection under an unselected parent.
                                if (isSelected) {
                                    fakeList.get(getLayoutPosition()).restSubInterests();
                                }
                                fakeList.get(getLayoutPosition()).setSelected(!isSelected);
                                notifyItemChanged(getLayoutPosition());
                                // Passes the state from before the toggle, so `true` here means
                                // the item was just deselected.
                                mContext.updateInterest(positionOriginal, isSelected);
                                Log.d("SEARCH_TEST", "onClick: FAKE_POSITION: " + getLayoutPosition() + " ORIGINAL_POSITION: " + positionOriginal + " SELECTED_STATUS: " + isSelected);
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
