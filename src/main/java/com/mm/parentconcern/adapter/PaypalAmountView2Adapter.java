/*
 * Turns a list of amount strings, with a matching list of shortage counts, into tappable PayPal
 * amount rows. The amounts go through Utils.convertINRToUSD and are shown without their fractional
 * part. Each row shows one of two buttons, chosen by that row's shortage. Taps call back into the
 * owning WalletPointPaypal2Fragment. The unconverted amount string is what paymentProcess
 * receives.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.WalletPointPaypal2Fragment;
import com.mm.parentconcern.lib.Utils;

import java.util.ArrayList;

public class PaypalAmountView2Adapter extends RecyclerView.Adapter<PaypalAmountView2Adapter.ViewHolder> {

    private final ArrayList<String> amountList;
    /**
     * Indexed in parallel with amountList: entry i belongs to amount i. Only whether the value is
     * above zero is used.
     */
    private final ArrayList<Integer> shortageList;
    /**
     * The owning fragment, not an Android Context. The row buttons call its payment methods.
     */
    private final WalletPointPaypal2Fragment context;

    public PaypalAmountView2Adapter(ArrayList<String> amountList, ArrayList<Integer> shortageList, WalletPointPaypal2Fragment context) {
        this.amountList = amountList;
        this.shortageList = shortageList;
        this.context = context;
    }


    @Override
    public PaypalAmountView2Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.paypal_amount_cell2, parent, false);
        return new PaypalAmountView2Adapter.ViewHolder(v);
    }


    @Override
    public int getItemCount() {
        return amountList.size();
    }


    @Override
    public void onBindViewHolder(final PaypalAmountView2Adapter.ViewHolder viewHolder, int position) {
        try {
            String data = amountList.get(position);
            // getItemCount uses only amountList, so shortageList must be at least as long. If it
            // is shorter, this get throws for the later rows and the catch leaves those rows
            // unbound. A null Integer also throws here when it is unboxed.
            int shortage = shortageList.get(position);
            // A null amount skips showData, so a recycled holder keeps the text, button visibility
            // and listeners from the item it showed before.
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
                String convertedAmount = Utils.convertINRToUSD(data);
                // Only the text before the first dot is displayed. For example, a converted
                // "12.50" shows as "12", and a string with no dot shows in full.
                String[] parts = convertedAmount.split("\\.");
                convertedAmount = parts[0];

                redeemAmount.setText(convertedAmount);

                // A positive shortage shows couponsBtn. Zero or negative shows couponsBtnEnable.
                // Both visibilities are set on every bind because holders are reused across
                // positions.
                if (shortage > 0){
                    couponsBtn.setVisibility(View.VISIBLE);
                    couponsBtnEnable.setVisibility(View.GONE);
                }else {
                    couponsBtn.setVisibility(View.GONE);
                    couponsBtnEnable.setVisibility(View.VISIBLE);
                }

                // Both listeners are replaced on every bind, whichever button is visible, so a
                // recycled holder never acts on an earlier row's amount.
                couponsBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            context.paymentUnsuccessfulProcess();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });

                couponsBtnEnable.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // Passes the raw amount as it came from amountList, not the converted
                            // display text.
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
