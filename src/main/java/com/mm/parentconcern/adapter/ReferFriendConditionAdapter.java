/*
 * Shows each string in points as one plain text row of connection_condition_layout inside the
 * ReferFriendPopupFragment that creates it. The rows have no click handling, and binding only
 * copies the string at that position into text1.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.ReferFriendPopupFragment;

import java.util.ArrayList;

public class ReferFriendConditionAdapter extends RecyclerView.Adapter<ReferFriendConditionAdapter.ViewHolder> {

    ArrayList<String> points;
    ReferFriendPopupFragment referFriendPopupFragment;

    public ReferFriendConditionAdapter(ReferFriendPopupFragment referFriendPopupFragment, ArrayList<String> points) {

        this.referFriendPopupFragment = referFriendPopupFragment;
        this.points = points;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.connection_condition_layout, parent, false);
        ViewHolder vh = new ViewHolder(rowView);
        return vh;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // String.valueOf turns a null entry into the text "null" instead of throwing; any
            // other failure is only logged and leaves the recycled row's old text.
            holder.text1.setText(String.valueOf(points.get(position)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // points must be non-null, since the row count is read straight from its size.
        return points.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView text1;


        public ViewHolder(View itemView) {
            super(itemView);

            text1 = (TextView)itemView.findViewById(R.id.text1);

        }
    }
}
