/*
 * Lists Paytm amount strings as rows whose text is the string itself. Tapping a row's button
 * passes that same string to redeemCoupons on the owning WalletPointPaytmFragment. Binding errors
 * and click errors are caught and printed.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.WalletPointPaytmFragment;

import java.util.ArrayList;

public class PaytmAmountViewAdapter extends RecyclerView.Adapter<PaytmAmountViewAdapter.ViewHolder> {

    private final ArrayList<String> amountList;
    /**
     * The fragment that performs the redeem when a row button is tapped.
     */
    private final WalletPointPaytmFragment context;

    public PaytmAmountViewAdapter(ArrayList<String> amountList, WalletPointPaytmFragment context) {
        this.amountList = amountList;
        this.context = context;
    }


    @Override
    public PaytmAmountViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.paytm_amount_cell, parent, false);
        return new PaytmAmountViewAdapter.ViewHolder(v);
    }


    @Override
    public int getItemCount() {
        return amountList.size();
    }


    @Override
    public void onBindViewHolder(final PaytmAmountViewAdapter.ViewHolder viewHolder, int position) {
        try {
            String data = amountList.get(position);
            // Null entries are counted as rows but left unbound, so they show whatever the
            // recycled holder held before.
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

                // Shown unchanged, with no currency conversion or trimming. For example, "100"
                // displays as "100".
                redeemAmount.setText(""+data);

                // Set again on every bind so that a recycled holder redeems its current amount
                // rather than the previous one.
                couponsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            context.redeemCoupons(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
