/*
 * Shows the screen where a user picks how to redeem wallet points, with the options and the cash
 * conversion chosen by the current user's country. The caller sets the point string with setPoint
 * before the view is created. onCreateView then binds the views, wires the Paytm, Visa and back
 * listeners, and calls showData. showData fills in the totals, picks the coupon listener and
 * computes the redeem amount. Each redeem option builds the next fragment, hands it the same point
 * string and swaps it in through pushFragments with a back-stack entry, so going back returns
 * here.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.usWalletPoint.UsVisaCardCouponListFragment;
import com.mm.parentconcern.fragment.usWalletPoint.UsWalletPointCouponList;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

public class WalletPointRedeemFragmentOld extends TagsBaseFragment {

    private View mView;
    /**
     * Point balance as text. It must parse as an int for showData to compute the redeem amount,
     * and every option listener forwards it unchanged to the screen it opens.
     */
    private String point;
    private String email;

    private TextView totalPoint;
    private TextView redeemAmount;
    private RelativeLayout paytmBtn;
    private ImageView backArrow;
    private TextView redeemText;
    private TextView couponsBtn;
    private TextView pointText;
    private TextView rupeeSign;
    private RelativeLayout visaBtn;
    /**
     * Read from GlobalDataService when the view is created. showData needs it to be non-null for
     * the country check.
     */
    private User currentUser;

    /**
     * Only a value set before onCreateView reaches the screen, because showData reads point there
     * once and is not called again.
     */
    public void setPoint(String point){
        this.point = point;
    }

    public void setEmail(String email){
        this.email = email;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_wallet_point_redeem_old, container, false);
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);

        // The user is fetched once per view creation, so showData works from that snapshot of the
        // user.
        currentUser = GlobalDataService.getInstance().getCurrentUser();

        totalPoint = mView.findViewById(R.id.totalPoint);
        redeemAmount = mView.findViewById(R.id.redeemAmount);
        paytmBtn = mView.findViewById(R.id.paytmBtn);
        redeemText = mView.findViewById(R.id.redeemText);
        couponsBtn = mView.findViewById(R.id.couponsBtn);
        backArrow = mView.findViewById(R.id.backArrow);
        pointText = mView.findViewById(R.id.pointText);
        rupeeSign = mView.findViewById(R.id.rupeeSign);
        visaBtn = mView.findViewById(R.id.visaBtn);


        // The coupons button gets no listener here. showData attaches the India or US listener, so
        // for any other country it has no click handler.
        paytmBtn.setOnClickListener(paytmBtnListener);
        visaBtn.setOnClickListener(visaBtnListener);
        backArrow.setOnClickListener(backArrowListener);
        showData();
        Utils.screenActivity(getActivity(), "Redeem coupon options screen");
        return mView;
    }

    /**
     * Goes back through the TagsActivity instance held in its static field. Any exception, such as
     * that field being null, is printed and ignored.
     */
    View.OnClickListener backArrowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                TagsActivity.tagsActivity.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Attached only when the user's country ISO is IN. It opens the full coupon list with the same
     * point string.
     */
    View.OnClickListener indiaCouponsBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                WalletPointAllCouponListFragment fragment = new WalletPointAllCouponListFragment();
                fragment.setPoint(point);
                pushFragments(fragment, false, true, null);
                Utils.screenActivity(getActivity(), "Indian user wallet details rewards button click point: "+point);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the Paytm transfer screen. showData shows this button for IN users and hides it for US
     * users.
     */
    View.OnClickListener paytmBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                WalletPointPaytmFragment fragment = new WalletPointPaytmFragment();
                fragment.setPoint(point);
                pushFragments(fragment, false, true, null);
                Utils.screenActivity(getActivity(), "Indian user wallet details paytm button click point: "+point);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Attached to the coupons button only when the user's country ISO is US.
     */
    View.OnClickListener usCouponsBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                UsWalletPointCouponList fragment = new UsWalletPointCouponList();
                fragment.setPoint(point);
                pushFragments(fragment, false, true, null);
                Utils.screenActivity(getActivity(), "Us user wallet details rewards button click point: "+point);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Wired in onCreateView for every user, but showData shows the Visa button only for US users
     * and hides it for IN users.
     */
    View.OnClickListener visaBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                UsVisaCardCouponListFragment fragment = new UsVisaCardCouponListFragment();
                fragment.setPoint(point);
                pushFragments(fragment, false, true, null);
                Utils.screenActivity(getActivity(), "Us user wallet details visa button click point: "+point);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Does nothing when point is null or the country is neither IN nor US (compared ignoring
     * case), so the layout's defaults stay. Any exception, such as a null user or a point that is
     * not an integer, is caught. Steps made before the failure stay applied; for example, the
     * total is already shown but the amount and the coupon listener are not set.
     */
    private void showData(){
        try{
            if(point != null){
                String countryISO = currentUser.getCountryISO();
                if(countryISO.equalsIgnoreCase("IN")) {
                    totalPoint.setText(point);
                    visaBtn.setVisibility(View.GONE);
                    paytmBtn.setVisibility(View.VISIBLE);
                    pointText.setText(getResources().getText(R.string.wallet_point));
                    rupeeSign.setText(getResources().getText(R.string.Rs));
                    // Integer division truncates. 1250 points give 1250*100/500 = 250, while 4
                    // points give 400/500 = 0.
                    int points = Integer.parseInt(point);
                    points = points * 100 / 500;
                    redeemAmount.setText(String.valueOf(points));
                    couponsBtn.setOnClickListener(indiaCouponsBtnListener);
                    redeemText.setText("You can convert your LYK Wallet Points to currency \nand transfer it to your Paytm account or you can\nalso redeem them with rewards on LYK");
                }
                else  if(countryISO.equalsIgnoreCase("US")) {
                    paytmBtn.setVisibility(View.GONE);
                    visaBtn.setVisibility(View.VISIBLE);
                    totalPoint.setText(point);
                    pointText.setText(getResources().getText(R.string.us_wallet_point));
                    rupeeSign.setText(getResources().getText(R.string.doller));
                    int points = Integer.parseInt(point);
                    // Ten units per 500 points. 1250 points give 12500/500 = 25, and 49 points
                    // give 490/500 = 0.
                    points = points * 10 / 500;
                    redeemText.setText("Checkout rewards on LYK and redeem\nthem by using your Wallet Points");
                    redeemAmount.setText(String.valueOf(points));
                    couponsBtn.setOnClickListener(usCouponsBtnListener);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Replaces whatever sits in realtabcontent with the given fragment. With shouldAdd true, the
     * swap is recorded on the back stack under tagActivityStack so back reverses it. With false,
     * the whole back stack is popped first, which makes the new fragment the root.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                // Popping inclusive with a null name clears every entry, not just the top one.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
