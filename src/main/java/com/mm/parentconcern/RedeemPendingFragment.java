/*
 * Shows the redeem pending screen. When its view is built, it writes a message from a PaymentInfo
 * set beforehand, with rupee or dollar wording chosen by payment type. setPaymentInfo must run
 * before onCreateView, because showAmount reads the info only once, there. Close and the
 * transparent backdrop both leave through the activity's back handling, while earn-more rebuilds
 * the fragment stack through pushFragments.
 */
package com.mm.parentconcern;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.PaymentInfo;

public class RedeemPendingFragment extends TagsBaseFragment {
    RelativeLayout earnMoreBox;
    TextView closeBtn;
    LinearLayout layoutSucess;

    RelativeLayout transparentBox;
    private TextView amountRedeemText;

    /**
     * Stores the info that showAmount reads; calling this after the view exists does not update
     * the text.
     */
    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    private PaymentInfo paymentInfo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_redeem_pending, container, false);

        TagsActivity.showTab(false, 0);
        earnMoreBox = (RelativeLayout) v.findViewById(R.id.earnMoreBox);
        layoutSucess = (LinearLayout) v.findViewById(R.id.layoutSucess);
        transparentBox = (RelativeLayout) v.findViewById(R.id.transparentBox);
        closeBtn = (TextView) v.findViewById(R.id.closeBtn);
        amountRedeemText = (TextView) v.findViewById(R.id.amountRedeemText);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        transparentBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });

        earnMoreBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three pushes run in order: the first empties the back stack and installs
                // HomeFragment with no entry, the second stacks another HomeFragment, and the
                // third stacks wallet details. Back from wallet details therefore lands on a home
                // screen, not on this one.
                pushFragments(new HomeFragment(), false, false, null);
                pushFragments(new HomeFragment(), false, true, null);
                pushFragments(new NewWalletActivityDetails(), false, true, null);
            }
        });

        showAmount();

        return v;
    }

    private void showAmount() {
        try {
            String type = paymentInfo.getType();
            String amount = paymentInfo.getAmount();
            Log.d("amount", "showAmount: " + amount);
            String amountText = "";
            // Type matching is case-sensitive, and any type other than paytm or paypal sets an
            // empty message. A null info or type throws, is caught, and leaves the layout's own
            // text.
            if (type.equals("paytm")) {

                amountText = "A payment of ₹" + amount + " has been\ninitiated to your Paytm wallet.";


            } else if (type.equals("paypal")) {
                // The stored amount is treated as rupees and passed through Utils.convertINRToUSD
                // before it is shown in dollars.
                amountText = "A payment of $" + Utils.convertINRToUSD(paymentInfo.getAmount()) + " has been\ninitiated to your PayPal wallet.";
            }

            amountRedeemText.setText(amountText);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * shouldAdd true keeps the current screen reachable through Back under the tag
     * tagActivityStack, while false empties the stack first so the new fragment becomes the base
     * screen.
     */
    public void pushFragments(TagsBaseFragment tag, boolean shouldAnimate, boolean shouldAdd, String headerTv) {

        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.replace(R.id.realtabcontent, tag, headerTv);

            if (shouldAdd) {
                fragmentTransaction.addToBackStack("tagActivityStack").commit();
            } else {
                // A null name with POP_BACK_STACK_INCLUSIVE removes every entry, and this pop is
                // queued before the replace commit.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
