/*
 * Collects a mobile number for a wallet payout, checks it, and posts a redemption request built
 * from that number plus the email and amount of the PaymentInfo given to setPaymentInfo.
 * setPaymentInfo must be called before the redeem tap, or paytmRedeem throws inside its try and
 * sends nothing. The request goes through NODEApiRequest with paytmAmountListener as callback, and
 * its start and end callbacks show and close a shared progress dialog. The status in the
 * response's data object picks the next screen, which pushFragments swaps into the realtabcontent
 * container after popping the top back-stack entry. Back and cancel both hand the tap to the
 * activity's back handling.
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
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.PaymentInfo;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.Map;

import org.json.JSONObject;

public class PopupPaytmWallet2Fragment extends TagsBaseFragment {

    ImageView backBtn;
    private TextView redeemBtn;
    private TextView cancelBtn;
    private EditText phoneNoEt;
    /**
     * Holds the walletBalance value from the most recent response that carried a full data object.
     */
    private String point;
    private String amountStr;
    private PaymentInfo paymentInfo;
    private User currentUser;

    public PopupPaytmWallet2Fragment() {
        // Required empty public constructor
    }


    /**
     * Stores the details whose email and amount paytmRedeem sends and which are handed on to the
     * pending screen, and logs them as JSON for debugging.
     */
    public void setPaymentInfo(PaymentInfo paymentInfo) {
        this.paymentInfo=paymentInfo;
        Gson gson = new Gson();
        String json = gson.toJson(paymentInfo);
        Log.d("REDEEM", "onFetchComplete456565: " + json);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_popup_paytm_wallet2, container, false);
        backBtn = (ImageView) view.findViewById(R.id.backBtn);
        redeemBtn = (TextView) view.findViewById(R.id.redeemBtn);
        cancelBtn = (TextView) view.findViewById(R.id.cancelBtn);
        phoneNoEt = (EditText) view.findViewById(R.id.phoneNoEt);
        backBtn.setOnClickListener(backBtnListener);
        redeemBtn.setOnClickListener(redeemBtnListener);
        cancelBtn.setOnClickListener(cancelBtnListener);

        return view;
    }

    View.OnClickListener backBtnListener = new View.OnClickListener() {
        public void onClick(View view) {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Validates before any network call: an empty field and a number rejected by
     * Utils.isValidMobileIndia each get their own toast, and only a passing number reaches
     * paytmRedeem.
     */
    View.OnClickListener redeemBtnListener = new View.OnClickListener() {
        public void onClick(View view) {
            try {
                String mobileNo = phoneNoEt.getText().toString();
                if (mobileNo.isEmpty()) {
                    displayToast("Please enter your paytm number");
                } else if (!Utils.isValidMobileIndia(mobileNo)) {
                    displayToast("Please enter a valid paytm number");
                } else {
                    paytmRedeem();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener cancelBtnListener = new View.OnClickListener() {
        public void onClick(View view) {
            try {
                getActivity().onBackPressed();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds the request body from the user id in GlobalDataService, the typed phone number, and
     * paymentInfo's email and amount. The phone number is read from the field again, so it is the
     * same text just validated. The fixed purpose text goes with every request.
     */
    private void paytmRedeem() {
        try {


            JSONObject params = new JSONObject();
            String userId= GlobalDataService.getInstance().getEncUserId();
            params.put("userId", userId);
            Log.d("REDEEM_INFO", "paytmRedeem: "+userId);
            params.put("phone", phoneNoEt.getText().toString());
            params.put("email", paymentInfo.getEmail());
            params.put("amount", paymentInfo.getAmount());
            params.put("purpose", "LYK wallet point redemption");
            Log.d("REDEEM_INFO", "paytmRedeem: "+paymentInfo.getEmail());


            NODEApiRequest nodeApiRequest = new NODEApiRequest();
             // Sends the body with the "rdmp" argument; the outcome arrives through
             // paytmAmountListener, not as a return value.
             nodeApiRequest.request(getActivity(), params, paytmAmountListener, "rdmp");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener paytmAmountListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            Log.d("REDEEMDATA", "onFetchCompletePaytm: " + jsonObject.toString());
            try {
                // The dialog is closed first, so it disappears even when the parsing below throws
                // and the catch swallows the error.
                RequestQueueService.cancelProgressDialog();


                // A response without a non-null data object leaves the screen unchanged, with no
                // toast.
                if (jsonObject != null && jsonObject.has("data") && !jsonObject.isNull("data")) {
                    JSONObject jsonArray = jsonObject.getJSONObject("data");
                    // getString throws when a key is missing, so statusCode, status, statusMessage
                    // and walletBalance must all be present or the catch skips navigation.
                    String statusCode = jsonArray.getString("statusCode");
                    Log.d("REDEEMDATA", "onFetchCompletePaytm: " + statusCode);
                    String status = jsonArray.getString("status");
                    Log.d("REDEEM", "onFetchComplete78: " + status);
                    String message = jsonArray.getString("statusMessage");
                    point = jsonArray.getString("walletBalance");


                    // SUCCESS, PENDING and ACCEPTED all lead to the same pending screen carrying
                    // paymentInfo. Any other status, including a differently cased one such as
                    // "success", goes to the unsuccessful screen, which gets no payment details.
                    switch (status) {
                        case "SUCCESS":
                            RedeemPendingFragment fragment = new RedeemPendingFragment();
                            fragment.setPaymentInfo(paymentInfo);
                            pushFragments(fragment, false, true, null);
                            break;


                        case "PENDING":
                            RedeemPendingFragment fragment2 = new RedeemPendingFragment();
                            fragment2.setPaymentInfo(paymentInfo);
                            pushFragments(fragment2, false, true, null);
                            break;

                        case "ACCEPTED":
                            RedeemPendingFragment fragment3 = new RedeemPendingFragment();
                            fragment3.setPaymentInfo(paymentInfo);
                            pushFragments(fragment3, false, true, null);
                            break;

                        default:
                            RedeemUnsuccessfulFragment redeemUnsuccessfulFragment = new RedeemUnsuccessfulFragment();
                            pushFragments(redeemUnsuccessfulFragment, false, true, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {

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
                RequestQueueService.cancelProgressDialog();
                displayToast(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * With shouldAdd true, as every call here passes, the top back-stack entry is popped and the
     * new fragment replaces the container content under a "tagActivityStack" entry, so the result
     * screen takes the popped entry's place. With false, the whole back stack is cleared and the
     * replacement commits with no entry to return to.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                manager.popBackStack();
                transaction.remove(new PopupPaytmWallet2Fragment());
                transaction.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exceptions are only logged. These include the failure when the activity is null because a
     * late response arrives after the fragment is detached.
     */
    private void displayToast(String msg) {
        try {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
