/*
 * Shows a fixed set of ten survey rows from survey_list_cell and reports the position of a tapped
 * row to SurveyListFragment. No survey data is bound; the holder only attaches a click listener,
 * so the cell's text views show what the layout defines. The fragment receives a bare index from 0
 * to 9.
 */
package com.mm.parentconcern.adapter.promotioncontestadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.promotioncontestfragment.SurveyListFragment;

public class SurveyListAdapter extends RecyclerView.Adapter<SurveyListAdapter.ContestViewHolder> {
    private SurveyListFragment mContext;

    public SurveyListAdapter(SurveyListFragment mContext) {
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ContestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.survey_list_cell, parent, false);
        return new ContestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContestViewHolder holder, int position) {
        holder.showDetails(position);
    }

    @Override
    public int getItemCount() {
        // The row count is constant, so positions passed to showDetails run from 0 to 9.
        return 10;
    }

    class ContestViewHolder extends RecyclerView.ViewHolder
    {

        private TextView surveyName, surveyDescription, surveyDate, walletPoint, step;

        ContestViewHolder(View view) {
            super(view);

            surveyName = view.findViewById(R.id.surveyName);
            surveyDescription = view.findViewById(R.id.surveyDescription);
            surveyDate = view.findViewById(R.id.surveyDate);
            walletPoint = view.findViewById(R.id.walletPoint);
            step = view.findViewById(R.id.step);
        }

        /**
         * The listener captures position as it was at bind time; since the count never changes,
         * the index stays within range.
         */
        public void showDetails(int position)
        {
            try {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Exceptions thrown by the fragment are logged here rather than
                            // propagated into the click dispatch.
                            mContext.showSurveyDetails(position);
                        }
                        catch (Exception ex) { ex.printStackTrace(); }
                    }
                });
            }
            catch (Exception ex) { ex.printStackTrace(); }
        }
    }
}
