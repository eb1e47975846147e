/*
 * Binds PaypalModel transaction records to redeem-history rows, showing a formatted date, a
 * coloured status word and an amount. The status string picks the branch. "SUCCESS" and "PENDING"
 * show a yellow "Pending". "ACCEPTED" shows a green "Complete". All three show the integer part of
 * the amount. Any other value shows a coral "Incomplete" with "0". The owning fragment is used
 * only to look up colour resources. Exceptions during binding are caught per row and printed.
 */
package com.mm.parentconcern.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.WalletPointPaypalMyRedeemFragment;
import com.mm.parentconcern.model.PaypalModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class PaypalTransactionListAdapter extends RecyclerView.Adapter<PaypalTransactionListAdapter.ViewHolder> {

    private final ArrayList<PaypalModel> amountList;
    /**
     * Used only for getResources() colour lookups. A Fragment throws there when it is not
     * attached, and the catch in showData absorbs that.
     */
    private final WalletPointPaypalMyRedeemFragment context;

    public PaypalTransactionListAdapter(ArrayList<PaypalModel> amountList, WalletPointPaypalMyRedeemFragment context) {
        this.amountList = amountList;
        this.context = context;
    }


    @Override
    public void onBindViewHolder(final PaypalTransactionListAdapter.ViewHolder viewHolder, int position) {
        try {
            // There is no null check on the item. A null entry throws inside showData's try block,
            // and that row is left as it was.
            viewHolder.showData(amountList.get(position));
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public PaypalTransactionListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.paypal_redeem_amount_cell, parent, false);
        return new PaypalTransactionListAdapter.ViewHolder(v);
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
                String statusStr = item.getStatus();

                // Logs the raw status on every bind, which helps when a row falls into the default
                // branch.
                Log.d("statusStr","showData: "+statusStr);

                long dateInMillis = item.getTxnTime();
                // The pattern ends with a space that is kept in the shown text. It uses the
                // default locale and time zone. For example, 0 millis in a UTC zone and an English
                // locale gives "01 Jan 1970 ".
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy ");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(dateInMillis);
                String date = sdf.format(calendar.getTime());
                time.setText(date + "");

                // String switch matching is exact and case-sensitive, so "success" reaches the
                // default branch. A null status throws here, after the date is already set, and
                // the row keeps its old status and amount.
                switch (statusStr){
                    case "SUCCESS":
                        // Every branch sets all four boxes, so a recycled row never keeps a
                        // visibility state from another item.
                        transactionBox.setVisibility(View.GONE);
                        orderBox.setVisibility(View.GONE);
                        statusMsgBox.setVisibility(View.GONE);
                        statusBox.setVisibility(View.VISIBLE);
                        status.setTextColor(context.getResources().getColor(R.color.yellow));
                        status.setText("Pending");

                        // A null amount throws in split and is caught. "25.00" displays as "25".
                        String convertedAmount = item.getAmount();
                        String[] parts = convertedAmount.split("\\.");
                        convertedAmount = parts[0];

                        redeemAmount.setText(convertedAmount);
                        break;

                    case "ACCEPTED":
                        transactionBox.setVisibility(View.GONE);
                        orderBox.setVisibility(View.GONE);
                        statusMsgBox.setVisibility(View.GONE);
                        statusBox.setVisibility(View.VISIBLE);
                        status.setTextColor(context.getResources().getColor(R.color.lykgreen));
                        status.setText("Complete");

                        String convertedAmount1 = item.getAmount();
                        String[] parts1 = convertedAmount1.split("\\.");
                        convertedAmount1 = parts1[0];

                        redeemAmount.setText(convertedAmount1);
                        break;

                    case "PENDING":
                        transactionBox.setVisibility(View.GONE);
                        orderBox.setVisibility(View.GONE);
                        statusMsgBox.setVisibility(View.GONE);
                        statusBox.setVisibility(View.VISIBLE);
                        status.setTextColor(context.getResources().getColor(R.color.yellow));
                        status.setText("Pending");

                        String convertedAmount2 = item.getAmount();
                        String[] parts2 = convertedAmount2.split("\\.");
                        convertedAmount2 = parts2[0];

                        redeemAmount.setText(convertedAmount2);
                        break;

                    // Covers every other status, including the empty string. The model's amount is
                    // ignored and "0" is shown.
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
