package com.mm.parentconcern;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A list of names, one per row (android's simple_list_item_1). The list starts empty; setItems
 * replaces it.
 */
public class NameListAdapter extends RecyclerView.Adapter<NameListAdapter.ViewHolder> {
    /**
     * Starts as an empty list, so the adapter shows zero rows before setItems is called.
     */
    private ArrayList<String> items = new ArrayList<>();

    public void setItems(ArrayList<String> items) {
        // The caller's list itself is kept, not a copy. Items must not be null, or getItemCount
        // throws.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row is android's simple_list_item_1. Its text view is android.R.id.text1, which
        // ViewHolder looks up.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.name.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(android.R.id.text1);
        }
    }
}
