/*
 * Binds PaytmModel records to redeem-history rows, showing a formatted date, a coloured status
 * word and the amount. A null status is treated as the empty string. Only "ACCEPTED" and "SUCCESS"
 * produce a green "Complete" with the stored amount. Every other value, "PENDING" included,
 * produces a coral "Incomplete" with "0". The owning fragment is used only to resolve colours.
 * Exceptions are caught per row.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.WalletPointPaytmMyRedeemFragment;
import com.mm.parentconcern.model.PaytmModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class PaytmTransactionListAdapter extends RecyclerView.Adapter<PaytmTransactionListAdapter.ViewHolder> {

    private final ArrayList<PaytmModel> amountList;
    /**
     * Used only through getResources(), which throws when the fragment is not attached. showData
     * catches that.
     */
    private final WalletPointPaytmMyRedeemFragment context;

    public PaytmTransactionListAdapter(ArrayList<PaytmModel> amountList, WalletPointPaytmMyRedeemFragment context) {
        this.amountList = amountList;
        this.context = context;
    }


    @Override
    public void onBindViewHolder(final PaytmTransactionListAdapter.ViewHolder viewHolder, int position) {
        try {
            // A null item throws inside showData's try block, and the row keeps its earlier
            // content.
            viewHolder.showData(amountList.get(position));
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public PaytmTransactionListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.paytm_redeem_amount_cell, parent, false);
        return new PaytmTransactionListAdapter.ViewHolder(v);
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

        public void showData(final PaytmModel item) {
            try {
                // The date is set first, so it stays visible even if a later call below
                // throws.
                long dateInMillis = item.getTxnTime();
                // Uses the default locale and time zone and keeps a trailing space. For example, 0
                // millis in UTC and an English locale renders "01 Jan 1970 ".
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy ");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dateInMillis);
                String date = sdf.format(calendar.getTime());
                time.setText(date + "");

                // Mapping null to "" keeps the string switch from throwing, so a missing status
                // lands in the default branch.
                String statusStr = item.getStatus() == null ? "" : item.getStatus();

                // Matching is exact and case-sensitive. "PENDING" and lowercase variants are not
                // listed, so they fall to the default branch.
                switch (statusStr){
                    case "ACCEPTED":
                        // Each branch writes all four box visibilities, so no state carries over
                        // from a recycled row.
                        transactionBox.setVisibility(View.GONE);
                        orderBox.setVisibility(View.GONE);
                        statusMsgBox.setVisibility(View.GONE);
                        statusBox.setVisibility(View.VISIBLE);
                        status.setTextColor(context.getResources().getColor(R.color.lykgreen));
                        status.setText("Complete");

                        // The amount is shown as stored, without trimming. A null amount becomes
                        // the text "null".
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

                    // Shows "0" instead of the model's amount for every status other than the two
                    // matched above.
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
