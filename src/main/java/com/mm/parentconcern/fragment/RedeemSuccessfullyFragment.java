/*
 * Shows a success screen after a redemption, with the tab bar hidden. The close button and the
 * transparent background both act as the back key. The earn-more box rebuilds the tab stack so the
 * wallet details screen sits above two HomeFragment instances. setPaymentInfo stores a PaymentInfo
 * on the fragment before it is shown.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.parentconcern.NewWalletActivityDetails;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.model.PaymentInfo;

public class RedeemSuccessfullyFragment extends TagsBaseFragment  {
    TextView closeBtn;
    RelativeLayout transparentBox,earnMoreBox;
    LinearLayout layoutSucess;
    private TextView amountRedeemText;
    private PaymentInfo paymentInfo;

    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_redeem_successfully, container, false);

        TagsActivity.showTab(false,0);
        earnMoreBox = (RelativeLayout) mView.findViewById(R.id.earnMoreBox);
        layoutSucess = (LinearLayout) mView.findViewById(R.id.layoutSucess);
        transparentBox = (RelativeLayout) mView.findViewById(R.id.transparentBox);
        closeBtn = (TextView) mView.findViewById(R.id.closeBtn);
        amountRedeemText = (TextView) mView.findViewById(R.id.amountRedeemText);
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
                // The first push clears the back stack and makes a HomeFragment the root. The next
                // two pushes add a second HomeFragment and then the wallet details screen, each
                // with a back-stack entry, so back goes from wallet details to the second
                // HomeFragment and then to the root.
                HomeFragment earnLYKFragmentNew = new HomeFragment();
                pushFragments(earnLYKFragmentNew, false, false, null);
                HomeFragment nearEarnLyk = new HomeFragment();
                pushFragments(nearEarnLyk, false, true, null);

                NewWalletActivityDetails newWalletActivityDetails = new NewWalletActivityDetails();
                pushFragments(newWalletActivityDetails, false, true, null);
            }
        });



        return mView;
    }
    /**
     * Same replace-and-back-stack logic as the other fragments, but wrapped in a catch so a failed
     * transaction, for example with no attached activity, is printed rather than thrown.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean animation, boolean addToBackStack, String tag) {
        try {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.realtabcontent, fragment, tag);
            if (addToBackStack) {
                fragmentTransaction.addToBackStack("tagActivityStack").commit();
            } else {
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
