/*
 * Renders six checkbox option rows from survey_option_list_cell for SurveyQuestionFragment. The
 * row count is fixed, and no option text or checked state is bound from any data. Each bind
 * replaces the row's click listener with one that does nothing.
 */
package com.mm.parentconcern.adapter.promotioncontestadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.promotioncontestfragment.SurveyQuestionFragment;

public class SurveyOptionListAdapter extends RecyclerView.Adapter<SurveyOptionListAdapter.ContestViewHolder> {
    private SurveyQuestionFragment mContext;

    public SurveyOptionListAdapter(SurveyQuestionFragment mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ContestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.survey_option_list_cell, parent, false);
        return new ContestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContestViewHolder holder, int position) {
        // Bind errors are caught here as well as inside showDetails, so a failing row only logs
        // its stack trace.
        try { holder.showDetails(position);
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public int getItemCount() {
        // Fixed count, so positions run from 0 to 5.
        return 6;
    }

    class ContestViewHolder extends RecyclerView.ViewHolder
    {

        private CheckBox option;

        ContestViewHolder(View view) {
            super(view);

            option = view.findViewById(R.id.option);
        }

        public void showDetails(int position)
        {
            try
            {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            catch (Exception ex) { ex.printStackTrace(); }
        }
    }
}
