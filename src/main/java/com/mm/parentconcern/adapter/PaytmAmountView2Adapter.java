/*
 * Shows a list of Paytm amount strings as rows, each with one of two buttons chosen by the
 * matching shortage value. The amount text is displayed exactly as supplied, with no conversion or
 * trimming. A tap calls either paymentUnsuccessfullProcess or paymentProcess with the row's amount
 * on the owning WalletPointPaytm2Fragment.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.WalletPointPaytm2Fragment;

import java.util.ArrayList;

public class PaytmAmountView2Adapter extends RecyclerView.Adapter<PaytmAmountView2Adapter.ViewHolder> {

    private final ArrayList<String> amountList;
    /**
     * Holds one entry per amount at the same index. A value above zero selects couponsBtn.
     */
    private final ArrayList<Integer> shortageList;
    private final WalletPointPaytm2Fragment context;

    public PaytmAmountView2Adapter(ArrayList<String> amountList, ArrayList<Integer> shortageList, WalletPointPaytm2Fragment context) {
        this.amountList = amountList;
        this.shortageList = shortageList;
        // The fragment that receives both kinds of button tap.
        this.context = context;
    }


    @Override
    public PaytmAmountView2Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.paytm_amount_cell2, parent, false);
        return new PaytmAmountView2Adapter.ViewHolder(v);
    }


    @Override
    public int getItemCount() {
        return amountList.size();
    }


    @Override
    public void onBindViewHolder(final PaytmAmountView2Adapter.ViewHolder viewHolder, int position) {
        try {
            String data = amountList.get(position);
            // If this list is shorter than amountList, or holds a null, this line throws. The
            // catch then leaves the recycled row unchanged.
            int shortage = shortageList.get(position);
            // A null amount skips binding, leaving the row's previous text, buttons and listeners.
            if (data != null) {
                viewHolder.showData(data, shortage);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView redeemAmount;
        RelativeLayout couponsBtn,couponsBtnEnable;

        public ViewHolder(View itemView) {
            super(itemView);

            redeemAmount = itemView.findViewById(R.id.redeemAmount);
            couponsBtn = itemView.findViewById(R.id.couponsBtn);
            couponsBtnEnable = itemView.findViewById(R.id.couponsBtnEnable);
        }

        public void showData(final String data, int shortage) {
            try {

                // Concatenating with "" turns a null into the text "null", although a null never
                // arrives here because of the check in onBindViewHolder.
                redeemAmount.setText(""+data);

                // Both visibilities are written on every bind because the holder may have shown
                // the other button for an earlier position.
                if (shortage > 0){
                    couponsBtn.setVisibility(View.VISIBLE);
                    couponsBtnEnable.setVisibility(View.GONE);
                }else {
                    couponsBtn.setVisibility(View.GONE);
                    couponsBtnEnable.setVisibility(View.VISIBLE);
                }

                // Listeners are attached to both buttons on every bind, regardless of which is
                // visible, so each holder always refers to its current amount.
                couponsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            context.paymentUnsuccessfullProcess();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                couponsBtnEnable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            // Receives the amount string exactly as it appears in amountList.
                            context.paymentProcess(data);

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
