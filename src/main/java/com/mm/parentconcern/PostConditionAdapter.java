/*
 * Shows a list of text points as rows of post_condition_layout, one row per list entry, each
 * filling its text1 view. The constructor stores the list reference itself, so later changes to
 * that list show up only after the adapter is notified.
 */
package com.mm.parentconcern;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.activity.KnowMorePostPopupFragment;

import java.util.ArrayList;

public class PostConditionAdapter extends RecyclerView.Adapter<PostConditionAdapter.ViewHolder> {
    ArrayList<String> points;
    KnowMorePostPopupFragment knowMorePostPopupFragment;

    /**
     * The fragment reference is only stored here, and the rows are built from points alone.
     */
    public PostConditionAdapter(KnowMorePostPopupFragment knowMorePostPopupFragment, ArrayList<String> points) {
        this.knowMorePostPopupFragment = knowMorePostPopupFragment;
        this.points = points;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.post_condition_layout, parent, false);

        return new ViewHolder(v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView text1;

        public ViewHolder(View itemView) {
            super(itemView);
            text1 = (TextView) itemView.findViewById(R.id.text1);
        }
    }


    @Override
    public int getItemCount() {
        // The row count is read from the list at each call, so it tracks additions and removals
        // once the adapter is notified.
        return points.size();
    }

    @Override
    public void onBindViewHolder(PostConditionAdapter.ViewHolder holder, final int position) {
        try {
            // String.valueOf turns a null entry into the text "null", and an exception here is
            // only logged, which leaves a recycled row showing its earlier text.
            holder.text1.setText(String.valueOf(points.get(position)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
