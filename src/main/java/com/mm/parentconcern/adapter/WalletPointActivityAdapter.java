/*
 * Binds a list of WalletActivity entries to RecyclerView rows, one row per entry, showing the
 * entry's name, its point label and whether it is locked. onCreateViewHolder inflates a row and
 * caches its views in a ViewHolder. onBindViewHolder looks up the entry at the row's position and
 * passes it to ViewHolder.showDetails, which fills those views. The list is kept by reference, so
 * the caller can change it and then notify the adapter.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.WalletPointDetailsFragment;
import com.mm.parentconcern.model.WalletActivity;

import java.util.ArrayList;

public class WalletPointActivityAdapter extends RecyclerView.Adapter<WalletPointActivityAdapter.ViewHolder> {

    /**
     * The caller's list is kept by reference and is public, so the caller can edit entries;
     * getItemCount reports its size directly.
     */
    public ArrayList<WalletActivity> activityList;
    private WalletPointDetailsFragment walletPointDetailsFragment;

    public WalletPointActivityAdapter(ArrayList<WalletActivity> eventList, WalletPointDetailsFragment walletPointDetailsFragment) {
        this.activityList = eventList;
        this.walletPointDetailsFragment = walletPointDetailsFragment;
    }

    @Override
    public WalletPointActivityAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_view_cell, parent, false);
        WalletPointActivityAdapter.ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(WalletPointActivityAdapter.ViewHolder holder, final int position) {
        try {
            // An exception from the lookup or the binding, such as one for an out-of-range
            // position, is printed and the row is left as it was; a null entry is skipped the same
            // way.
            WalletActivity walletActivity = activityList.get(position);
            if (walletActivity != null) {
                holder.showDetails(walletActivity);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return activityList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView unlockImage;
        private TextView activityName;
        private TextView point;
        private TextView pointText;
        private RelativeLayout completeProfileBox;

        public ViewHolder(View itemView) {
            super(itemView);

            unlockImage = itemView.findViewById(R.id.unlockImage);
            activityName = itemView.findViewById(R.id.activityName);
            point = itemView.findViewById(R.id.point);
            pointText = itemView.findViewById(R.id.pointText);
            completeProfileBox = itemView.findViewById(R.id.completeProfileBox);
        }

        private void showDetails(WalletActivity activity) {
            try {

                activityName.setText(activity.getName());
                String updatePoint = activity.getUpdatePoint();
                // Only a label that contains "Points" is split into a number and a caption; any
                // other label, including null, goes into point whole.
                if (updatePoint != null && updatePoint.contains("Points")) {
                    // Both views are cleared first because the split pieces below are appended
                    // rather than set, and a recycled row would otherwise add to its old text.
                    point.setText("");
                    pointText.setText("");
                    pointText.setVisibility(View.VISIBLE);
                    // first word is the number, the rest goes below it line by line
                    String[] numberSplit = updatePoint.split("\\s", 3);
                    // With the limit of 3, "250 Points earned today" splits into "250", "Points"
                    // and "earned today", so point shows 250 and pointText shows "Points" and
                    // "earned today" on separate lines, each followed by a newline.
                    for (int i = 0; i < numberSplit.length; i++) {
                        if (i == 0) {
                            point.append(numberSplit[i]);
                        }
                        if (i > 0) {
                            pointText.append(numberSplit[i]);
                            pointText.append("\n");
                        }
                    }
                } else {
                    // pointText is cleared here, so a recycled row does not keep text from an
                    // earlier "Points" label.
                    pointText.setText("");
                    pointText.setVisibility(View.VISIBLE);
                    point.setText(updatePoint);
                }

                // A true status shows the unlocked image at full opacity; otherwise the locked
                // image is shown and the whole box is drawn at half opacity.
                boolean activityStatus = activity.isStatus();
                if (activityStatus) {
                    unlockImage.setImageResource(R.drawable.wallet_unlock);
                    completeProfileBox.setAlpha(1.0f);
                } else {
                    unlockImage.setImageResource(R.drawable.wallet_lock);
                    completeProfileBox.setAlpha(0.5f);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
