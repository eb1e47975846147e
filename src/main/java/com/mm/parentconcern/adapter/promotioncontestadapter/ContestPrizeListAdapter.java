/*
 * Lists a contest's prizes as read-only rows, each labelled with its rank word and showing the
 * prize value as a whole number. The list reference is kept as given, and rows are bound by
 * position.
 */
package com.mm.parentconcern.adapter.promotioncontestadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.model.PrizeDescription;

import java.util.ArrayList;

public class ContestPrizeListAdapter extends RecyclerView.Adapter<ContestPrizeListAdapter.PrizeViewHolder> {
    private ArrayList<PrizeDescription> prizeList;
    private FragmentActivity mContext;
    /**
     * These are the rank labels for positions 0 to 4; a sixth prize indexes past the array, so its
     * bind throws and is printed, and that row keeps the layout's texts.
     */
    private String[] prizeNumber = {"First", "Second", "Third", "Fourth", "Fifth"};

    public ContestPrizeListAdapter(FragmentActivity context, ArrayList<PrizeDescription> prizeList) {
        this.mContext = context;
        this.prizeList = prizeList;
    }

    @NonNull
    @Override
    public PrizeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contest_prize_list_cell, parent, false);
        return new PrizeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PrizeViewHolder holder, int position) {
        try {
            holder.showDetails(prizeList.get(position), position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return prizeList.size();
    }


    class PrizeViewHolder extends RecyclerView.ViewHolder {
        private TextView prizeNumberText, price;

        PrizeViewHolder(View itemView) {
            super(itemView);
            prizeNumberText = itemView.findViewById(R.id.prizeNumberText);
            price = itemView.findViewById(R.id.price);
        }

        /**
         * At position 1 the label is "Second Prize". A value of "0050" is parsed and shown as
         * "50", and a blank value shows "0". A null or non-integer value such as "12.5" throws
         * before either text is set.
         */
        public void showDetails(PrizeDescription prizeDescription, int position) {
            try {
                String name = prizeNumber[position] + " Prize";
                String prizeValue = "";
                if (prizeDescription.getPrizeValue().trim().length() > 0) {
                    prizeValue = prizeValue + Integer.parseInt(prizeDescription.getPrizeValue());
                } else {
                    prizeValue = "0";
                }
                prizeNumberText.setText(name);
                price.setText(prizeValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
