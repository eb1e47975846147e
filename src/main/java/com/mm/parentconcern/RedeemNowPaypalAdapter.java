/*
 * Drives a fixed two-row list of PayPal redeem rows. Row 0 shows an enabled redeem button that
 * opens phone verification, and the other row keeps the layout's button state, where the disabled
 * button opens the coin shortage popup. Both kinds of navigation go through the owning
 * CantRedeemPaypalFragment's pushFragments.
 */
package com.mm.parentconcern;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

public class RedeemNowPaypalAdapter extends RecyclerView.Adapter<RedeemNowPaypalAdapter.ViewHolder> {
    private CantRedeemPaypalFragment mContext;


    public RedeemNowPaypalAdapter(CantRedeemPaypalFragment cantRedeemPaypalFragment) {
        this.mContext = cantRedeemPaypalFragment;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.redeem_now_paypal_layout, parent, false);

        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Listeners are set on both buttons at every bind, and only the visible one can be tapped
        // because a GONE view receives no clicks.
        holder.redeemBtnDisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.pushFragments(new PopupRedeemNowCoinShortageFragment(), false, true, null);
            }
        });

        // Only row 0 swaps the buttons, and row 1 keeps whatever visibility its views already have
        // from the inflated layout or an earlier bind.
        if (position == 0) {
            holder.redeemBtnDisable.setVisibility(View.GONE);
            holder.redeemBtnEnable.setVisibility(View.VISIBLE);
        }

        holder.redeemBtnEnable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.pushFragments(new VerifyPhoneNumberFragment(), false, true, null);
            }
        });
    }

    /**
     * Return the size of your data set (invoked by the layout manager)
     */
    @Override
    public int getItemCount() {
        // The count is fixed, so exactly two rows are bound whatever data exists.
        return 2;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout redeemBtnDisable, redeemBtnEnable;

        public ViewHolder(View itemView) {
            super(itemView);
            redeemBtnDisable = (RelativeLayout) itemView.findViewById(R.id.redeemBtnDisable);
            redeemBtnEnable = (RelativeLayout) itemView.findViewById(R.id.redeemBtnEnable);
        }
    }

}
