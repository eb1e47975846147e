/*
 * Shows interest choices as RecyclerView rows and lets the user narrow them with a search string.
 * The full list passed in stays in interestList, while fakeList holds the rows actually displayed;
 * filterList rebuilds fakeList and refreshes the view. Each row is drawn as selected or unselected
 * from the model's checked flag. A tap hands the model back to the owning AfterSignUpInterestList
 * fragment, which decides what changes.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.AfterSignUpInterestList;
import com.mm.parentconcern.model.InterestModel;

import java.util.ArrayList;

public class InterestListAdapter extends RecyclerView.Adapter<InterestListAdapter.InterestListViewHolder> {

    /**
     * Owning fragment; it supplies the resources for row colours and drawables, and receives row
     * taps through addRemoveInterest.
     */
    private AfterSignUpInterestList mContext;

    private ArrayList<InterestModel> interestList = new ArrayList<InterestModel>();
    /**
     * Rows currently shown; getItemCount and onBindViewHolder read only this list. The constructor
     * makes it the same list object as interestList, and filterList later replaces it with a new
     * list.
     */
    private ArrayList<InterestModel> fakeList = new ArrayList<InterestModel>();

    public InterestListAdapter(AfterSignUpInterestList context, ArrayList<InterestModel> interestModelArrayList) {
        mContext = context;
        interestList = interestModelArrayList;
        fakeList = interestList;
    }

    /**
     * Matches case-insensitively on each model's getType value, not on the displayed interest
     * name: a search of "ART" keeps a type "Arts" and drops "Music". A blank or whitespace-only
     * string restores every item in its original order.
     */
    public void filterList(String searchText) {
        try {
            // A fresh list is built here so filtering never adds to or removes from the full
            // interestList.
            fakeList = new ArrayList<InterestModel>();
            if (searchText.trim().length() > 0) {
                for (int i = 0; i < interestList.size(); i++) {
                    InterestModel countryModel = interestList.get(i);
                    String typeName = countryModel.getType();
                    if (typeName.toLowerCase().contains(searchText.toLowerCase())) {
                        fakeList.add(countryModel);
                    }
                }
            } else {
                fakeList.addAll(interestList);
            }
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public InterestListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View viewCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.interest_list_cell, parent, false);
        return new InterestListViewHolder(viewCard);
    }

    @Override
    public void onBindViewHolder(@NonNull InterestListViewHolder holder, int position) {
        try {
            holder.showData(fakeList.get(position), position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return fakeList.size();
    }

    class InterestListViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout interestBox;
        private ImageView addIcon;
        private View addView;
        private TextView interest;

        InterestListViewHolder(View itemView) {
            super(itemView);
            interestBox = itemView.findViewById(R.id.interestBox);
            addIcon = itemView.findViewById(R.id.addIcon);
            addView = itemView.findViewById(R.id.addView);
            interest = itemView.findViewById(R.id.interest);
        }

        public void showData(final InterestModel interestModel, int position) {
            try {
                interest.setText(interestModel.getInterestName());
                // Every visual property is set in both branches, so a recycled row never keeps the
                // previous item's selected or unselected look.
                if (interestModel.isChecked()) {
                    interestBox.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_duck_egg_blue_50dp));
                    addView.setBackgroundColor(mContext.getResources().getColor(R.color.azul));
                    interest.setTextColor(mContext.getResources().getColor(R.color.azul));
                    addIcon.setImageResource(R.drawable.ic_cross_azul);
                } else {
                    interestBox.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_silver_50dp));
                    addView.setBackgroundColor(mContext.getResources().getColor(R.color.silver));
                    interest.setTextColor(mContext.getResources().getColor(R.color.slate_grey));
                    addIcon.setImageResource(R.drawable.ic_plus_silver);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // getAdapterPosition is read at click time, so it is the row's current
                            // index in the displayed, possibly filtered, list rather than the
                            // position captured at bind.
                            mContext.addRemoveInterest(interestModel, getAdapterPosition());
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
