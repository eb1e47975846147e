/*
 * Binds PaypalModel records to redeem-history rows. This is done for
 * WalletPointPaypalMyRedeem2Fragment, using the same cell layout as the first PayPal list. The
 * date is formatted and set before the status is read. The statuses "ACCEPTED", "SUCCESS" and
 * "PENDING" all produce the same green "Complete" label with the amount shown as stored. Any other
 * status produces a coral "Incomplete" with "0". Exceptions during binding are caught per row.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.WalletPointPaypalMyRedeem2Fragment;
import com.mm.parentconcern.model.PaypalModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class PaypalTransactionListAdapter2 extends RecyclerView.Adapter<PaypalTransactionListAdapter2.ViewHolder> {

    private final ArrayList<PaypalModel> amountList;
    /**
     * Used only to resolve colour resources through getResources(), which needs the fragment to be
     * attached.
     */
    private final WalletPointPaypalMyRedeem2Fragment context;

    public PaypalTransactionListAdapter2(ArrayList<PaypalModel> amountList, WalletPointPaypalMyRedeem2Fragment context) {
        this.amountList = amountList;
        this.context = context;
    }


    @Override
    public PaypalTransactionListAdapter2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.paypal_redeem_amount_cell, parent, false);
        return new PaypalTransactionListAdapter2.ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final PaypalTransactionListAdapter2.ViewHolder viewHolder, int position) {
        try {
            // A null item makes showData throw inside its own try block, and the row stays as
            // previously bound.
            viewHolder.showData(amountList.get(position));
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return amountList.size();
    }



    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView redeemAmount;
        public TextView transactionId;
        public TextView orderNum;
        public TextView status;
        public TextView statusMsg;
        public TextView time;

        public LinearLayout transactionBox;
        public LinearLayout orderBox;
        public LinearLayout statusMsgBox;
        public LinearLayout statusBox;

        public ViewHolder(View itemView) {
            super(itemView);

            redeemAmount = itemView.findViewById(R.id.redeemAmount);
            transactionId = itemView.findViewById(R.id.transactionId);
            orderNum = itemView.findViewById(R.id.orderNum);
            status = itemView.findViewById(R.id.status);
            statusMsg = itemView.findViewById(R.id.statusMsg);
            time = itemView.findViewById(R.id.time);

            transactionBox = itemView.findViewById(R.id.transactionBox);
            orderBox = itemView.findViewById(R.id.orderBox);
            statusMsgBox = itemView.findViewById(R.id.statusMsgBox);
            statusBox = itemView.findViewById(R.id.statusBox);
        }

        public void showData(final PaypalModel item) {
            try {
                long dateInMillis = item.getTxnTime();
                // Formats with the default locale and time zone, with a trailing space. For
                // example, 0 millis in UTC and an English locale gives "01 Jan 1970 ".
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy ");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dateInMillis);
                String date = sdf.format(calendar.getTime());
                time.setText(date + "");

                String statusStr = item.getStatus();

                // Matching is exact and case-sensitive. A null status throws here, but the date
                // has already been written.
                switch (statusStr){
                    // These three cases are identical, so a change to one usually has to be
                    // repeated in the other two.
                    case "ACCEPTED":
                        // All four boxes are set in every branch, so recycled rows never keep
                        // another item's visibility.
                        transactionBox.setVisibility(View.GONE);
                        orderBox.setVisibility(View.GONE);
                        statusMsgBox.setVisibility(View.GONE);
                        statusBox.setVisibility(View.VISIBLE);
                        status.setTextColor(context.getResources().getColor(R.color.lykgreen));
                        status.setText("Complete");

                        // The amount is not trimmed, so "25.00" stays "25.00". Concatenating with
                        // "" turns a null amount into the text "null".
                        redeemAmount.setText(""+item.getAmount());
                        break;

                    case "SUCCESS":
                        transactionBox.setVisibility(View.GONE);
                        orderBox.setVisibility(View.GONE);
                        statusMsgBox.setVisibility(View.GONE);
                        statusBox.setVisibility(View.VISIBLE);
                        status.setTextColor(context.getResources().getColor(R.color.lykgreen));
                        status.setText("Complete");

                        redeemAmount.setText(""+item.getAmount());
                        break;

                    case "PENDING":
                        transactionBox.setVisibility(View.GONE);
                        orderBox.setVisibility(View.GONE);
                        statusMsgBox.setVisibility(View.GONE);
                        statusBox.setVisibility(View.VISIBLE);
                        status.setTextColor(context.getResources().getColor(R.color.lykgreen));
                        status.setText("Complete");

                        redeemAmount.setText(""+item.getAmount());
                        break;

                    // Every unmatched status, including the empty string, shows "0" regardless of
                    // the stored amount.
                    default:
                        transactionBox.setVisibility(View.GONE);
                        orderBox.setVisibility(View.GONE);
                        statusMsgBox.setVisibility(View.GONE);
                        statusBox.setVisibility(View.VISIBLE);
                        status.setTextColor(context.getResources().getColor(R.color.dark_coral));
                        status.setText("Incomplete");
                        redeemAmount.setText("0");
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
