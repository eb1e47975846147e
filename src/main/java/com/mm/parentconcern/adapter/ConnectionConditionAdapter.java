/*
 * Shows a list of text points, one TextView row per entry, for KnowMoreConnectionPopupFragment.
 * The list passed in is kept by reference and read directly for both the count and each row's
 * text.
 */
package com.mm.parentconcern.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.KnowMoreConnectionPopupFragment;
import com.mm.parentconcern.R;

import java.util.ArrayList;

public class ConnectionConditionAdapter extends RecyclerView.Adapter<ConnectionConditionAdapter.ViewHolder> {
    KnowMoreConnectionPopupFragment knowMoreConnectionPopupFragment;
    ArrayList<String> points;

    // sets up the adapter with the data given to it from the fragment
    public ConnectionConditionAdapter(KnowMoreConnectionPopupFragment knowMoreConnPO, ArrayList<String> points1) {
        knowMoreConnectionPopupFragment = knowMoreConnPO;
        points = points1;
    }

    // inflates the row layout for each item
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.connection_condition_layout, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        try {
            // String.valueOf turns a null entry into the text "null" instead of throwing; any
            // other exception is printed and leaves the row as it was.
            viewHolder.text1.setText(String.valueOf(points.get(position)));
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount()
    {Log.d("yyyyy", "getItemCount: "+points.size());
        // The row count is the size of the points list and is logged on every call.
        return points.size();

    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView text1;

        // sets up the needed objects and defines their variables as the inflated layout
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            text1 = (TextView) itemView.findViewById(R.id.text1);
        }

    }
}
