/*
 * Takes a PayPal email and submits a wallet-point redemption for the amount in paymentInfo, then
 * moves to a pending screen or an unsuccessful-result screen. setPaymentInfo must be called before
 * the redeem button is tapped, because paypalRedeem reads the amount and phone number from it. The
 * redeem listener checks the email, paypalRedeem posts the request, and paypalAmountListener maps
 * the returned status to the next screen, which pushFragments shows. The back and cancel buttons
 * both go back through the activity.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.mm.parentconcern.R;
import com.mm.parentconcern.RedeemPendingFragment;
import com.mm.parentconcern.RedeemUnsuccessfulFragment;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.PaymentInfo;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.Map;

import org.json.JSONObject;

public class PopupPaypalWallet2Fragment extends TagsBaseFragment {

    private TextView redeemBtn;
    private EditText emailEt;
    private TextView cancelBtn;
    ImageView backBtn;
    private User currentUser;
    private String amountStr;
    private PaymentInfo paymentInfo;
    /**
     * Wallet balance copied from the "walletBalance" field of the redemption response.
     */
    private String point;

    /**
     * Stores the payment details used to build the request and passed on to the pending screen,
     * and logs them as JSON.
     */
    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo = paymentInfo;
        Log.d("REDEEM", "onFetchCompletepaypalpop: " + new Gson().toJson(paymentInfo));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_popup_paypal_wallet2, container, false);
        redeemBtn = view.findViewById(R.id.redeemBtn);
        emailEt=view.findViewById(R.id.emailEt);
        backBtn = view.findViewById(R.id.backBtn);
        cancelBtn = view.findViewById(R.id.cancelBtn);
        backBtn.setOnClickListener(backBtnListener);
        redeemBtn.setOnClickListener(redeemBtnListener);
        cancelBtn.setOnClickListener(cancelBtnListener);
        return view;
    }

    View.OnClickListener backBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * An empty field and a malformed address each get their own toast. Only an address that passes
     * Utils.isValidMail sends a request.
     */
    View.OnClickListener redeemBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String emailId = emailEt.getText().toString();
                if(emailId.isEmpty()){
                    displayToast("Please enter your paypal id");
                }
                else if (!Utils.isValidMail(emailId)) {
                    displayToast("Please enter your valid paypal id");
                } else {
                    paypalRedeem();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Converts the INR amount to USD with Utils.convertINRToUSD. It then posts that amount with
     * the encrypted user id, phone number, entered email and a fixed purpose to "rdmpypl". A null
     * paymentInfo or a JSON error is logged, and no request is sent.
     */
    private void paypalRedeem(){
        try{
            String paypalAmount = Utils.convertINRToUSD(paymentInfo.getAmount());
            JSONObject object = new JSONObject();
            object.put("userId",GlobalDataService.getInstance().getEncUserId());
            object.put("phone",paymentInfo.getPhoneNumber());
            object.put("email", emailEt.getText().toString());
            object.put("amount", paypalAmount);
            object.put("purpose","LYK wallet point redemption");
            NODEApiRequest apiRequest = new NODEApiRequest();
            Log.d("REDEEM_INFO", "paytmRedeem: " +object);
            apiRequest.request(getActivity(),object,paypalAmountListener,"rdmpypl");

        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Does the same as the back button: it goes through the activity's back handling.
     */
    View.OnClickListener cancelBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    FetchObjectListener paypalAmountListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> resMap) {

        }

        @Override
        public void onFetchStart() {
            try {
                RequestQueueService.showProgressDialog(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.cancelProgressDialog();
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject object) {
            Log.d("REDEEMDATA", "onFetchComplete: "+new Gson().toJson(object));
            try {
                // The dialog is dismissed before parsing, so a malformed response that throws
                // inside the try still leaves no dialog on screen.
                RequestQueueService.cancelProgressDialog();
                // A missing or null "data" object ends here with no navigation, so the user stays
                // on this screen.
                if (object != null && object.has("data") && !object.isNull("data")) {
                    JSONObject jsonObject = object.getJSONObject("data");
                    // getString throws if "status" or "walletBalance" is missing. The catch logs
                    // the error and no result screen is shown.
                    String status = jsonObject.getString("status");
                    Log.d("statuss", "onFetchComplete: "+status);
                    point = jsonObject.getString("walletBalance");
                    // SUCCESS, ACCEPTED and PENDING all lead to the pending screen, which receives
                    // paymentInfo. Any other status string leads to the unsuccessful screen.
                    switch (status) {
                        case "SUCCESS":
                        case "ACCEPTED":
                        case "PENDING":
                            RedeemPendingFragment pendingFragment = new RedeemPendingFragment();
                            pendingFragment.setPaymentInfo(paymentInfo);
                            pushFragments(pendingFragment, false, true, null);
                            break;
                        default:
                            RedeemUnsuccessfulFragment unsuccessfulFragment = new RedeemUnsuccessfulFragment();
                            pushFragments(unsuccessfulFragment, false, true, null);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * With shouldAdd, the top back-stack entry is popped, then the replace is committed and added
     * to "tagActivityStack". Without it, the whole stack is cleared before the commit. Any
     * exception, such as one from getActivity() returning null, is logged and no screen change
     * happens.
     */
    public void pushFragments(TagsBaseFragment fragment,
                              boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            FragmentManager manager = getActivity()
                    .getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                manager.popBackStack();
                ft.remove(new PopupPaypalWallet2Fragment());
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows msg as a long toast and logs any exception instead of passing it on.
     */
    private void displayToast(String msg) {
        try {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
