/*
 * Shows one row per entry in amountList, where only the first row has an enabled redeem button and
 * every other row shows a disabled one. Both buttons navigate through pushFragments on the
 * CantRedeemPaytmFragment: the enabled one goes to phone verification, the disabled one to a
 * coin-shortage popup. The strings themselves are never displayed, and only the list's size
 * matters.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.CantRedeemPaytmFragment;
import com.mm.parentconcern.PopupRedeemNowCoinShortageFragment;
import com.mm.parentconcern.R;
import com.mm.parentconcern.VerifyPhoneNumberFragment;

import java.util.ArrayList;

public class RedeemNowPaytmAdapter extends RecyclerView.Adapter<RedeemNowPaytmAdapter.ViewHolder> {

    /**
     * Despite its name this is the hosting fragment, not a Context, and all navigation goes
     * through it.
     */
    private CantRedeemPaytmFragment mContext;
    ArrayList<String> amountList;


    public RedeemNowPaytmAdapter(CantRedeemPaytmFragment mContext, ArrayList<String> amountList) {

        this.mContext = mContext;
        this.amountList = amountList;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {// create a new view
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.redeem_now_paytm_layout, parent, false);
        ViewHolder vh = new ViewHolder(rowView);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Listeners are attached to both buttons on every bind, and only the visible one can be
        // tapped, so the visibility switch below decides which screen opens.
        holder.redeemBtnDisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.pushFragments(new PopupRedeemNowCoinShortageFragment(), false, true, null);

            }
        });

        // Only the first amount can be redeemed
        if (position == 0) {
            // Visibility is set for every row, since holders are recycled between rows.
            holder.redeemBtnDisable.setVisibility(View.GONE);
            holder.redeemBtnEnable.setVisibility(View.VISIBLE);
        } else {
            holder.redeemBtnDisable.setVisibility(View.VISIBLE);
            holder.redeemBtnEnable.setVisibility(View.GONE);
        }


        holder.redeemBtnEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new VerifyPhoneNumberFragment is created on each tap, and both buttons pass
                // the same flags and null to pushFragments.
                mContext.pushFragments(new VerifyPhoneNumberFragment(), false, true, null);

            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count comes from amountList, so three amounts give one enabled row and two
        // disabled rows.
        return amountList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout redeemBtnDisable, redeemBtnEnable;

        public ViewHolder(View itemView) {
            super(itemView);

            redeemBtnDisable = itemView.findViewById(R.id.redeemBtnDisable);
            redeemBtnEnable = itemView.findViewById(R.id.redeemBtnEnable);


        }
    }
}
