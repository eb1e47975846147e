/*
 * Lists month names in a RecyclerView for NewWalletActivityDetails, one MonthModel per row. Each
 * bind styles the row from the model's selected flag. Selected rows get the first color, a bold
 * font and a visible line, and the others get another color, a regular font and no line. A tap on
 * the name hands the model and its position back through setCurrentPoint, and the adapter itself
 * never changes a selected flag.
 */
package com.mm.parentconcern;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.model.MonthModel;

import java.util.ArrayList;

public class MonthNameAdapter extends RecyclerView.Adapter<MonthNameAdapter.ViewHolder> {
    private final NewWalletActivityDetails mContext;

    /**
     * Held by reference as passed in, so getItemCount and each bind read the list's current
     * contents.
     */
    ArrayList<MonthModel> monthInfoList;

    public MonthNameAdapter(NewWalletActivityDetails mContext, ArrayList<MonthModel> monthInfoList) {
        this.mContext = mContext;
        this.monthInfoList = monthInfoList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.month_name_layout, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        try {
            holder.showDetails(monthInfoList.get(position), position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return monthInfoList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView monthName;
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            monthName = itemView.findViewById(R.id.monthName);
            line = itemView.findViewById(R.id.lineView);
        }

        public void showDetails(MonthModel monthInfo, final int position) {
            try {
                String monthname = monthInfo.getMonth();
                boolean isSelected = monthInfo.isSelected();
                monthName.setText(monthname);
                // Both branches set color, font and line visibility, because a recycled row may
                // still carry the other state's styling.
                if (isSelected) {
                    monthName.setTextColor(Color.parseColor("#000000"));
                    // Fonts are resolved through mContext on every bind, so mContext must still
                    // return a context while rows are bound.
                    Typeface font = ResourcesCompat.getFont(mContext.getContext(), R.font.lato_bold);

                    monthName.setTypeface(font);
                    line.setVisibility(View.VISIBLE);


                } else {
                    monthName.setTextColor(Color.parseColor("#FF947812"));
                    line.setVisibility(View.GONE);
                    Typeface font = ResourcesCompat.getFont(mContext.getContext(), R.font.lato_regular);
                    monthName.setTypeface(font);
                }

                // A new listener is set on every bind, so it captures this row's current model and
                // position rather than those of an earlier bind.
                monthName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mContext.setCurrentPoint(monthInfo, position);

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
