/*
 * Shows a list of WalletDescModel descriptions in a RecyclerView, one text row per entry.
 * onCreateViewHolder inflates a row and keeps its single TextView. onBindViewHolder fetches the
 * entry for the position and hands it to ViewHolder.showDesc, which sets the text. The list is
 * held by reference and can be replaced through setList.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.KnowHowDetailsFragment;
import com.mm.parentconcern.model.WalletDescModel;

import java.util.ArrayList;

public class WalletPointsDetailsAdapter extends RecyclerView.Adapter<WalletPointsDetailsAdapter.ViewHolder> {

    public ArrayList<WalletDescModel> eventList;
    private KnowHowDetailsFragment knowHowDetailsFragment;

    /**
     * Only the reference is swapped; the RecyclerView is not told, so the caller has to notify the
     * adapter before the new entries are drawn.
     */
    public void setList(ArrayList<WalletDescModel> eventList) {
        this.eventList = eventList;
    }

    public WalletPointsDetailsAdapter(KnowHowDetailsFragment knowHowDetailsFragment, ArrayList<WalletDescModel> eventList) {
        this.eventList = eventList;
        this.knowHowDetailsFragment = knowHowDetailsFragment;
    }

    @Override
    public WalletPointsDetailsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.point_view_cell, parent, false);
        WalletPointsDetailsAdapter.ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(WalletPointsDetailsAdapter.ViewHolder holder, final int position) {
        try {
            // A position outside the list throws here; the exception is printed and the row is
            // left unchanged.
            WalletDescModel walletDescModel = eventList.get(position);
            if (walletDescModel != null) {
                holder.showDesc(walletDescModel);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return eventList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView eventDesc;

        public ViewHolder(View itemView) {
            super(itemView);

            eventDesc = itemView.findViewById(R.id.eventDesc);
        }

        public void showDesc(WalletDescModel walletDesc) {
            if (walletDesc != null) {
                try {
                    String description = walletDesc.getDescription();
                    // A null description leaves the TextView as it is instead of setting null.
                    if (description != null) {
                        eventDesc.setText(description);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
