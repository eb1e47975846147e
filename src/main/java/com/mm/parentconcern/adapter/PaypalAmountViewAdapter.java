/*
 * Renders a list of amount strings as PayPal redeem rows. Each row shows the integer part of the
 * value returned by Utils.convertINRToUSD. When the row's button is tapped, it hands the full
 * converted string to the owning WalletPointPaypalFragment through redeemCoupons. Exceptions
 * during binding are caught per row and printed.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.WalletPointPaypalFragment;
import com.mm.parentconcern.lib.Utils;

import java.util.ArrayList;

public class PaypalAmountViewAdapter extends RecyclerView.Adapter<PaypalAmountViewAdapter.ViewHolder> {

    private final ArrayList<String> amountList;
    /**
     * The owning fragment, which receives redeem requests from the row buttons.
     */
    private final WalletPointPaypalFragment context;

    public PaypalAmountViewAdapter(ArrayList<String> amountList, WalletPointPaypalFragment context) {
        this.amountList = amountList;
        this.context = context;
    }


    @Override
    public PaypalAmountViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.paypal_amount_cell, parent, false);
        return new PaypalAmountViewAdapter.ViewHolder(v);
    }


    @Override
    public int getItemCount() {
        // The number of rows is exactly the number of entries, including null ones.
        return amountList.size();
    }


    @Override
    public void onBindViewHolder(final PaypalAmountViewAdapter.ViewHolder viewHolder, int position) {
        try {
            String data = amountList.get(position);
            // A null entry leaves the recycled row's previous text and listener in place.
            if (data != null) {
                viewHolder.showData(data);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView redeemAmount;
        public TextView couponsBtn;

        public ViewHolder(View itemView) {
            super(itemView);

            redeemAmount = itemView.findViewById(R.id.redeemAmount);
            couponsBtn = itemView.findViewById(R.id.couponsBtn);
        }

        public void showData(final String data) {
            try {

                String convertedAmount = Utils.convertINRToUSD(data);
                // The text is split on literal dots and only the first piece is shown. For
                // example, "7.25" displays as "7" and "7" displays unchanged.
                String[] parts = convertedAmount.split("\\.");
                redeemAmount.setText(""+parts[0]);
                // the full converted amount, not the truncated display value, is redeemed
                String finalConvertedAmount = convertedAmount;

                // The listener is set again on every bind so that a reused holder redeems the
                // amount of its current position.
                couponsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.redeemCoupons(finalConvertedAmount);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
