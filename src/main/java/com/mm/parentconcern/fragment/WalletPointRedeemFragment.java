/*
 * Presents the user's wallet point balance, its currency value and the redemption options that fit
 * the user's country. onCreateView wires the buttons, draws with whatever point setPoint supplied,
 * then asks the PHP wallet endpoint for the current balance. getWalletDetailsListener overwrites
 * point and calls showData again. showData picks the India or other-country layout from
 * currentUser's country code, converts points to a currency amount and binds couponsBtn to the
 * matching coupon list. Each navigation button forwards point to the next fragment through
 * pushFragments, while socialGearBtn opens a popup message instead of navigating.
 */
package com.mm.parentconcern.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.usWalletPoint.UsVisaCardCouponListFragment;
import com.mm.parentconcern.fragment.usWalletPoint.UsWalletPointCouponList;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.Map;

import org.json.JSONObject;

public class WalletPointRedeemFragment extends TagsBaseFragment {

    private TextView totalPoint, redeemAmount;
    private RelativeLayout paytmBtn, paypalBtn, visaBtn, socialGearBtn;
    private ImageView closeSocialPopup, backArrow;
    private TextView redeemPaymentText, redeemText, congratulationText, couponsBtn, pointText,rupeeSign;
    /**
     * Read once in onCreateView. showData reads its country code, so a null user makes showData
     * throw, and the exception is caught there.
     */
    private User currentUser;
    /**
     * Kept so that a second open dismisses the earlier popup and closeSocialPopupListener can
     * dismiss the current one.
     */
    private PopupWindow socialGearPopup;
    /**
     * point is expected to be a decimal integer string, because showData and the popup both parse
     * it with Integer.parseInt.
     */
    private String point,email;
    private View mView;

    public void setPoint(String point) {
        this.point = point;
    }

    public void setEmail(String userEmail) {
        email = userEmail;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_wallet_point_redeem, container, false);

        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);
        currentUser = GlobalDataService.getInstance().getCurrentUser();

        totalPoint = (TextView) mView.findViewById(R.id.totalPoint);
        redeemAmount = (TextView) mView.findViewById(R.id.redeemAmount);
        paytmBtn = (RelativeLayout) mView.findViewById(R.id.paytmBtn);
        paypalBtn = (RelativeLayout) mView.findViewById(R.id.paypalBtn);
        socialGearBtn = (RelativeLayout) mView.findViewById(R.id.socialGearBtn);
        redeemText = (TextView) mView.findViewById(R.id.redeemText);
        couponsBtn = (TextView) mView.findViewById(R.id.couponsBtn);
        backArrow = (ImageView) mView.findViewById(R.id.backArrow);
        pointText = (TextView) mView.findViewById(R.id.pointText);
        rupeeSign = (TextView)mView.findViewById(R.id.rupeeSign);
        visaBtn = (RelativeLayout)mView.findViewById(R.id.visaBtn);

        // couponsBtn gets no listener here; showData assigns one once point is known and parses.
        paytmBtn.setOnClickListener(paytmBtnListener);
        paypalBtn.setOnClickListener(paypalBtnListener);
        socialGearBtn.setOnClickListener(socialGearBtnListener);
        visaBtn.setOnClickListener(visaBtnListener);
        backArrow.setOnClickListener(backArrowListener);

        // The first call shows the point passed in by setPoint; getWalletDetails then fetches the
        // balance and redraws with it.
        showData();
        Utils.screenActivity(getActivity(),"Redeem coupon options screen");
        // The listener replaces point only when the response carries TotalBalance, so a failed or
        // partial response leaves the setPoint value on screen.
        getWalletDetails();
        return mView;
    }

    FetchObjectListener getWalletDetailsListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {

        }

        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                if (response != null && response.has("TotalBalance")) {
                    // Every navigation listener reads this field at click time, so after this line
                    // the buttons forward the fetched balance rather than the value from setPoint.
                    point = response.getString("TotalBalance");
                    showData();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Failures are ignored: no alert is shown and point stays unchanged.
        @Override
        public void onFetchFailure(String msg) {

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> vars) {

        }
    };

    private void getWalletDetails() {
        try {
            PhpApiRequest request = new PhpApiRequest();
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            // Logs only the request body, under the tag WALLET_DATA, before sending.
            Log.d("WALLET_DATA", "onFetchComplete: "+params.toString());
            // The path and final argument are passed to PhpApiRequest as they stand; the response
            // goes to getWalletDetailsListener.
            request.request(getActivity(), params, getWalletDetailsListener, "LYKWallet/getWalletDetails_v1", "gtalteal");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showData() {
        try {
            // While point is null nothing is drawn and couponsBtn stays without a listener.
            if (point != null) {
                // The country test ignores case, so in and IN both pick this branch. Any other
                // code falls to the else branch.
                if (currentUser.getCountryISO().equalsIgnoreCase("IN")) {
                    totalPoint.setText(point);
                    // This branch shows only paytmBtn and the else branch shows only paypalBtn, so
                    // visaBtn ends up hidden in both.
                    visaBtn.setVisibility(View.GONE);
                    paytmBtn.setVisibility(View.VISIBLE);
                    paypalBtn.setVisibility(View.GONE);
                    pointText.setText(getResources().getText(R.string.wallet_point));
                    rupeeSign.setText(getResources().getText(R.string.Rs));
                    // Converts at 5 points per unit with truncation: 1250 gives 125000 / 500 =
                    // 250, and 1249 gives 124900 / 500 = 249. The product is computed in int, so
                    // points above 21474836 overflow before the division. A non-numeric point
                    // throws here after totalPoint is already set, which leaves redeemAmount and
                    // couponsBtn unchanged.
                    int allAmount = (Integer.parseInt(point) * 100);
                    int amount =  allAmount/ 500 ;
                    redeemAmount.setText(String.valueOf(amount));
                    couponsBtn.setOnClickListener(indiaCouponsBtnListener);
                    redeemText.setText("You can convert your LYK Wallet Points to currency \nand transfer it to your Paytm account or you can\nalso redeem them with rewards on LYK");
                } else {
                    paytmBtn.setVisibility(View.GONE);
                    paypalBtn.setVisibility(View.VISIBLE);
                    visaBtn.setVisibility(View.GONE);
                    totalPoint.setText(point);
                    pointText.setText(getResources().getText(R.string.us_wallet_point));
                    rupeeSign.setText(getResources().getText(R.string.doller));
                    // Converts at 50 points per unit with truncation: 1250 gives 25, and 49 gives
                    // 0.
                    int amount = (Integer.parseInt(point)) / 50;
                    redeemText.setText("Checkout rewards on LYK and redeem\nthem by using your Wallet Points");
                    redeemAmount.setText(String.valueOf(amount));
                    // Bound after the parse, so a parse failure leaves couponsBtn with its
                    // previous listener, or with none.
                    couponsBtn.setOnClickListener(usCouponsBtnListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attached to couponsBtn only by the India branch of showData.
     */
    View.OnClickListener indiaCouponsBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                WalletPointAllCouponListFragment walletFragment = new WalletPointAllCouponListFragment();
                walletFragment.setPoint(point);
                pushFragments(walletFragment, false, true, null);
                Utils.screenActivity(getActivity(),"Indian user wallet details rewards button click point: "+point);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Attached to couponsBtn only by the non-India branch of showData.
     */
    View.OnClickListener usCouponsBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                UsWalletPointCouponList walletFragment = new UsWalletPointCouponList();
                walletFragment.setPoint(point);
                pushFragments(walletFragment, false, true, null);
                Utils.screenActivity(getActivity(),"Us user wallet details rewards button click point: "+point);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Like the other navigation listeners, this pushes with shouldAdd true, so back returns to
     * this screen with point unchanged.
     */
    View.OnClickListener paytmBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                WalletPointPaytmFragment walletFragment = new WalletPointPaytmFragment();
                walletFragment.setPoint(point);
                pushFragments(walletFragment, false, true, null);
                Utils.screenActivity(getActivity(),"Indian user wallet details paytm button click point: "+point);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener paypalBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                WalletPointPaypalFragment walletFragment = new WalletPointPaypalFragment();
                walletFragment.setPoint(point);
                pushFragments(walletFragment, false, true, null);
                Utils.screenActivity(getActivity(),"Indian user wallet details paytm button click point: "+point);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener socialGearBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // This is the only caller of openSocialGearPaymentPopup. The type must match a
                // switch case exactly, including case, or the message stays null.
                openSocialGearPaymentPopup("Social Gear");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener closeSocialPopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // socialGearPopup cannot be null here, because this listener is attached only
                // after the popup is created.
                socialGearPopup.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener visaBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                UsVisaCardCouponListFragment walletFragment = new UsVisaCardCouponListFragment();
                walletFragment.setPoint(point);
                pushFragments(walletFragment, false, true, null);
                Utils.screenActivity(getActivity(),"Us user wallet details visa button click point: "+point);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener backArrowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Hands back handling to the activity held in the static TagsActivity.tagsActivity
                // reference.
                TagsActivity.tagsActivity.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void openSocialGearPaymentPopup(String type) {
        try {
            // Starts null. A type matching none of the three cases leaves it null unless the point
            // check below replaces it.
            String message = null;
            switch (type) {
                case "paytm":
                    message = "You have redeemed your points for a Paytm. Check your email to use your reward!";
                    break;
                case "Paypal":
                    message = "You have redeemed your points for a Paypal. Check your email to use your reward!";
                    break;
                case "Social Gear":
                    message = "You have redeemed your points for a Social Gear. Check your email to use your reward!";
                    break;
            }
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            View groupInfoView = inflater.inflate(R.layout.popup_social_gear_payment, null);
            // Dismisses any earlier popup before the reference is replaced, so at most one is
            // shown at a time.
            if (socialGearPopup != null) {
                socialGearPopup.dismiss();
            }
            socialGearPopup = new PopupWindow(getActivity());
            socialGearPopup.setContentView(groupInfoView);
            closeSocialPopup = (ImageView) groupInfoView.findViewById(R.id.closeSocialPopup);
            redeemPaymentText = (TextView) groupInfoView.findViewById(R.id.redeemPaymentText);
            congratulationText = (TextView) groupInfoView.findViewById(R.id.congratulationText);

            socialGearPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            socialGearPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Focusable and not outside-touchable, so touches do not reach the screen beneath; the
            // close button dismisses it.
            socialGearPopup.setFocusable(true);
            socialGearPopup.setOutsideTouchable(false);
            socialGearPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Match-parent size anchored at 0,0 with no gravity, so the popup covers the whole
            // window.
            socialGearPopup.showAtLocation(groupInfoView, Gravity.NO_GRAVITY, 0, 0);

            // Text is set only after the popup is shown. Below 500 points the type message is
            // replaced: 499 shows the minimum-points notice with congratulationText hidden, while
            // 500 keeps the message chosen by type.
            if (Integer.parseInt(point) < 500) {
                congratulationText.setVisibility(View.GONE);
                message = "Minimum 500 wallet points needed to begin redemption.";
            } else {
                congratulationText.setVisibility(View.VISIBLE);
            }
            redeemPaymentText.setText(message);
            closeSocialPopup.setOnClickListener(closeSocialPopupListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same behaviour as WalletPointPaytmMyRedeemFragment.pushFragments. All callers here pass
     * shouldAdd true, so screens are pushed and back returns to this one.
     */
    public void pushFragments(Fragment f, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            // Needs getActivity() to be non-null. A detached fragment throws here, the catch logs
            // it, and no navigation happens.
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.realtabcontent, f, tag);

            if (shouldAdd) {
                // Commit is asynchronous, so the new fragment's view is created after this method
                // returns.
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
