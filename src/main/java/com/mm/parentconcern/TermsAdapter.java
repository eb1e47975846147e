/*
 * Shows a list of strings as a numbered RecyclerView list, one row per string, each row inflated
 * from terms_layout. The list and the hosting fragment come in through the constructor, and
 * onBindViewHolder passes each row its string and zero-based position, from which the holder
 * builds the shown text.
 */
package com.mm.parentconcern;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class TermsAdapter extends RecyclerView.Adapter<TermsAdapter.ViewHolder>
{

    /**
     * Read directly on every bind and size query, so changes to this list show only after the
     * adapter is notified.
     */
    ArrayList<String> termsList;
    TermsAndConditionPopupFragment mContext;
    public  TermsAdapter(ArrayList<String> termsList,  TermsAndConditionPopupFragment mContext)
    {
        this.termsList = termsList;
        this.mContext = mContext;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.terms_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        try
        {
            holder.showDetails(termsList.get(position), position);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {

        return termsList.size();
    }



    public  class ViewHolder extends RecyclerView.ViewHolder
    {
        TextView termsText;

        public ViewHolder(View itemView)
        {
            super(itemView);
            termsText = itemView.findViewById(R.id.termsText);
        }

        public void showDetails(String terms, int pos)
        {
            try
            {
                // Positions start at zero, so position 0 holding "Be kind" is shown as "1. Be
                // kind".
                String data = (pos+1) + ". "+terms;
                termsText.setText(data);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
