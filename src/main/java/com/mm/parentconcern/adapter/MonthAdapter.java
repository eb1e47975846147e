/*
 * Shows months with their point totals as an endless carousel row. getItemCount reports
 * Integer.MAX_VALUE and onBindViewHolder maps each adapter position onto the list by remainder, so
 * the months repeat. The month whose index equals the position given to the constructor is drawn
 * opaque with its points visible, and the others are dimmed with their points hidden. showText and
 * hideText let the caller restyle a holder directly; both clear isRecycle, after which later binds
 * no longer re-show the chosen month's points.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.WalletPointDetailsFragment;
import com.mm.parentconcern.model.MonthModel;

import java.util.ArrayList;

public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.ViewHolder> {

    private ArrayList<MonthModel> monthList;
    /**
     * Starts true; once showText or hideText has run it stays false for the whole adapter.
     */
    private boolean isRecycle = true;
    private WalletPointDetailsFragment walletPointDetailsFragment;
    /**
     * Index of the highlighted month; onBindViewHolder's parameter of the same name shadows it,
     * while showMonth reads this field.
     */
    private int position;
    private CarouselLayoutManager carouselLayoutManager;


    public MonthAdapter(WalletPointDetailsFragment walletPointDetailsFragment, ArrayList<MonthModel> monthList, int position, CarouselLayoutManager carouselLayoutManager) {
        this.walletPointDetailsFragment = walletPointDetailsFragment;
        this.monthList = monthList;
        this.position = position;
        this.carouselLayoutManager = carouselLayoutManager;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View cellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.month_view_cell, parent, false);
        return new ViewHolder(cellView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        try{
            if(monthList.size() > 0){
                // With 12 months, adapter position 25 maps to 25 % 12 = 1, the second month; an
                // empty list binds nothing.
                position = position  % monthList.size();
                MonthModel monthModel = monthList.get(position);
                if(monthModel != null){
                    holder.showMonth(monthModel,position);
                }

            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return Integer.MAX_VALUE;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView monthName, point;
        private RelativeLayout earnPointBox;
        private RelativeLayout monthNameBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            monthName = itemView.findViewById(R.id.monthName);
            point = itemView.findViewById(R.id.point);
            earnPointBox = itemView.findViewById(R.id.earnPointBox);
            monthNameBox = itemView.findViewById(R.id.monthNameBox);


        }

        public void showMonth(MonthModel monthModel,int index) {
            if(monthModel != null) {
                monthName.setText(monthModel.getMonth());
                String totalPoint = monthModel.getTotalPoint();

                // For the chosen month, nothing changes once isRecycle is false, so the holder
                // keeps whatever showText or hideText last set.
                if(position == index){

                    if(isRecycle) {
                        point.setVisibility(View.VISIBLE);
                        monthNameBox.setAlpha(1f);

                    }
                }else{
                    point.setVisibility(View.INVISIBLE);
                    monthNameBox.setAlpha(0.6f);

                }
                // A null or empty total is shown as "0".
                if(totalPoint != null && !totalPoint.equalsIgnoreCase("")) {
                    point.setText(monthModel.getTotalPoint());
                }else{
                    point.setText("0");
                }

            }
        }

        public void showText() {
            isRecycle = false;
            point.setVisibility(View.VISIBLE);
            monthNameBox.setAlpha(1f);

        }


        public void hideText() {
            isRecycle = false;
            point.setVisibility(View.INVISIBLE);
            monthNameBox.setAlpha(0.6f);


        }
    }
}
