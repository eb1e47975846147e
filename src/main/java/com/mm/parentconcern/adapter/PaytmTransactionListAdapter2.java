/*
 * Shows a list of redemption transactions as rows, each with a formatted date, a coloured status
 * label and an amount. onCreateViewHolder inflates the cell layout and ViewHolder looks up its
 * child views once. onBindViewHolder takes the model at the position and hands it to showData,
 * which fills those views. The list is kept by reference, so the caller's changes appear only
 * after the adapter is notified. The fragment passed in is used only to read colour resources.
 */
package com.mm.parentconcern.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.WalletPointPaytmMyRedeem2Fragment;
import com.mm.parentconcern.model.PaytmModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class PaytmTransactionListAdapter2 extends RecyclerView.Adapter<PaytmTransactionListAdapter2.ViewHolder> {
    /**
     * This is the caller's own instance, and getItemCount reads its size on every call, so it must
     * not be null.
     */
    private final ArrayList<PaytmModel> amountList;
    /**
     * Despite the name this holds the owning fragment. showData calls getResources on it, which
     * needs the fragment to still be attached; if it is not, the failure lands in showData's
     * catch.
     */
    private final WalletPointPaytmMyRedeem2Fragment context;

    public PaytmTransactionListAdapter2(ArrayList<PaytmModel> amountList, WalletPointPaytmMyRedeem2Fragment context) {
        this.amountList = amountList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemFeedCellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.paytm_redeem_amount_cell, parent, false);
        return new ViewHolder(itemFeedCellView);
    }

    @Override
    public int getItemCount() {
        return amountList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Any exception from fetching or binding is printed and swallowed, so a failed row keeps
        // whatever a recycled holder showed before.
        try {
            PaytmModel post = amountList.get(position);
            holder.showData(post);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The holder is an inner class so that showData can reach the adapter's fragment for colours.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView redeemAmount;
        public TextView time;
        public TextView orderNum;
        public TextView status;
        public TextView statusMsg;
        public TextView transactionId;
        public LinearLayout orderBox;
        public LinearLayout statusBox;
        public LinearLayout statusMsgBox;
        public LinearLayout transactionBox;

        /**
         * The lookups run once per inflated cell. An id missing from paytm_redeem_amount_cell
         * leaves its field null, and showData then fails into its catch.
         */
        public ViewHolder(View itemFeedCellView) {
            super(itemFeedCellView);
            redeemAmount = itemFeedCellView.findViewById(R.id.redeemAmount);
            transactionId = itemFeedCellView.findViewById(R.id.transactionId);
            orderNum = itemFeedCellView.findViewById(R.id.orderNum);
            status = itemFeedCellView.findViewById(R.id.status);
            statusMsg = itemFeedCellView.findViewById(R.id.statusMsg);
            time = itemFeedCellView.findViewById(R.id.time);
            transactionBox = itemFeedCellView.findViewById(R.id.transactionBox);
            orderBox = itemFeedCellView.findViewById(R.id.orderBox);
            statusMsgBox = itemFeedCellView.findViewById(R.id.statusMsgBox);
            statusBox = itemFeedCellView.findViewById(R.id.statusBox);
        }

        public void showData(PaytmModel data) {
            try {
                // The value is treated as epoch milliseconds. For example, 86400000 is one day
                // past the epoch and formats as 02 Jan 1970 in UTC; the device time zone applies.
                long time_num = data.getTxnTime();
                // The pattern ends with a space, so the shown date carries a trailing blank. Month
                // names follow the default locale.
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy ");
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(time_num);
                time.setText("" + sdf.format(calendar.getTime()));
                // A null status makes the String switch throw NullPointerException, which is
                // caught below. The date is already updated, but the status and amount keep their
                // previous binding.
                String statusStr = data.getStatus();
                Log.d("statusStr", "showData: "+statusStr);
                switch (statusStr) {
                    // Every branch hides the transaction, order and message boxes and shows only
                    // the status box, so those three boxes never appear for any row.
                    case "PENDING":
                        transactionBox.setVisibility(View.GONE);
                        orderBox.setVisibility(View.GONE);
                        statusMsgBox.setVisibility(View.GONE);
                        statusBox.setVisibility(View.VISIBLE);
                        status.setTextColor(context.getResources().getColor(R.color.yellow));
                        status.setText("Pending");
                        redeemAmount.setText(""+data.getAmount());
                        break;
                    case "ACCEPTED":
                        transactionBox.setVisibility(View.GONE);
                        orderBox.setVisibility(View.GONE);
                        statusMsgBox.setVisibility(View.GONE);
                        statusBox.setVisibility(View.VISIBLE);
                        status.setTextColor(context.getResources().getColor(R.color.lykgreen));
                        status.setText("Complete");
                        redeemAmount.setText(""+data.getAmount());
                        break;
                    case "SUCCESS":
                        transactionBox.setVisibility(View.GONE);
                        orderBox.setVisibility(View.GONE);
                        statusMsgBox.setVisibility(View.GONE);
                        statusBox.setVisibility(View.VISIBLE);
                        status.setTextColor(context.getResources().getColor(R.color.yellow));
                        status.setText("Pending");
                        redeemAmount.setText(""+data.getAmount());
                        break;
                    // Any other status lands here, including a different letter case such as
                    // "pending". This branch shows an amount of 0 instead of the model's amount.
                    default:
                        transactionBox.setVisibility(View.GONE);
                        orderBox.setVisibility(View.GONE);
                        statusMsgBox.setVisibility(View.GONE);
                        statusBox.setVisibility(View.VISIBLE);
                        status.setTextColor(context.getResources().getColor(R.color.dark_coral));
                        status.setText("Incomplete");
                        redeemAmount.setText(""+0);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
