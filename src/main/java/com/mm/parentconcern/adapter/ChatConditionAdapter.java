/*
 * Shows each entry of a list of points as one line of text. The list is untyped, so it can hold
 * any object, and each entry is rendered with String.valueOf.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.KnowMoreChatPopupFragment;
import com.mm.parentconcern.R;

import java.util.ArrayList;

public class ChatConditionAdapter extends RecyclerView.Adapter<ChatConditionAdapter.ViewHolder> {

    ArrayList points;
    KnowMoreChatPopupFragment knowMoreChatPopupFragment;

    public ChatConditionAdapter(ArrayList points, KnowMoreChatPopupFragment knowMoreChatPopupFragment) {
        this.points = points;
        this.knowMoreChatPopupFragment = knowMoreChatPopupFragment;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_condition_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // String.valueOf turns a null entry into the text "null" instead of throwing; a
            // position past the end of the list is caught and only logged.
            holder.text1.setText(String.valueOf(points.get(position)));
        }catch(Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // Reads the live size of the shared list, so the count follows whatever the caller adds or
        // removes once the adapter is notified.
        return points.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        TextView text1;


        public ViewHolder(View itemView) {
            super(itemView);
            text1 = itemView.findViewById(R.id.text1);
        }
    }

}
