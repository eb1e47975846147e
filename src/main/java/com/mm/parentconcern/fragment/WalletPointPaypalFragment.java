/*
 * Lists fixed redemption amounts and turns a chosen amount into a PayPal payout request. onResume
 * fetches the amount list once through PhpApiRequest. When the response arrives,
 * amountListListener fills the list with hard-coded values and attaches the adapter. redeemCoupons
 * compares the point balance with the amount times 50, then opens a dialog that collects an email.
 * paypalRedeem sends the request, and amountSendListener reports the result in a toast. The fields
 * point and amountStr are shared across these steps: setPoint must supply the balance before any
 * redemption, and amountStr carries the requested amount into the response handler.
 */
package com.mm.parentconcern.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.PaypalAmountViewAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class WalletPointPaypalFragment extends TagsBaseFragment {

    private View mView;
    /**
     * Holds this fragment; it is handed to the amount adapter and used for the short-balance
     * toast's context.
     */
    private WalletPointPaypalFragment context;
    private User currentUser;

    private PaypalAmountViewAdapter paypalAmountViewAdapter;
    private RecyclerView amountListView;
    private ArrayList<String> amountList;

    private LinearLayoutManager linearLayoutManager;
    private ImageView backArrow;
    private LinearLayout tabMyRedeemBtn;
    /**
     * Point balance as a string: parsed as an int in redeemCoupons and overwritten by
     * walletBalance after a redemption response.
     */
    private String point;
    /**
     * Amount of the last redemption request, stored so the response handler can quote it in the
     * success toast.
     */
    private String amountStr;

    View.OnClickListener backArrowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                TagsActivity.tagsActivity.onBackPressed();
            }catch (Exception e){e.printStackTrace();}
        }
    };

    View.OnClickListener tabMyRedeemBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Passes the current balance on and pushes with shouldAdd true, so the back button
                // returns to this screen.
                Fragment fragment = new WalletPointPaypalMyRedeemFragment();
                WalletPointPaypalMyRedeemFragment myRedeemFragment = (WalletPointPaypalMyRedeemFragment)fragment;
                myRedeemFragment.setPoint(point);
                pushFragments(fragment,false,true,null);
            }catch (Exception e){e.printStackTrace();}
        }
    };

    /**
     * Only null-checks the response; the amount values themselves are fixed in the app.
     */
    FetchObjectListener amountListListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject data) {
            try{
                TagsActivity.showLoader(false);
                if(data != null){
                    // Four fixed amounts: 500, 1000, 1500 and 2000. With the factor of 50 in
                    // redeemCoupons these need 25000, 50000, 75000 and 100000 points.
                    amountList.add(String.valueOf(500));
                    amountList.add(String.valueOf(1000));
                    amountList.add(String.valueOf(1500));
                    amountList.add(String.valueOf(2000));
                    // The adapter is first created here, so until this response arrives
                    // paypalAmountViewAdapter is null.
                    paypalAmountViewAdapter = new PaypalAmountViewAdapter(amountList, context);
                    amountListView.setAdapter(paypalAmountViewAdapter);
                    paypalAmountViewAdapter.notifyDataSetChanged();
                }
            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        public void onFetchFailure(String msg) {
            // Hides the loader that onFetchStart showed, then shows the server's message.
            try{ TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg,getActivity());
            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        public void onFetchStart() {
            try{TagsActivity.showLoader(true);}catch (Exception e){e.printStackTrace();}
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> respnseJsonObjectMap) {

        }
    };

    /**
     * Must be called before redeemCoupons; a null point makes Integer.parseInt throw, the catch
     * swallows it, and no dialog or toast appears.
     */
    public void setPoint(String point){
        this.point = point;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_wallet_point_paypal, container, false);
        context = this;
        // Hides the activity's bar and tabs while this screen is open.
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false,0);
        currentUser = GlobalDataService.getInstance().getCurrentUser();

        amountListView = mView.findViewById(R.id.amountListView);
        tabMyRedeemBtn = mView.findViewById(R.id.tabMyRedeemBtn);
        backArrow = mView.findViewById(R.id.backArrow);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        // Fixed size is allowed because the adapter content never changes the RecyclerView's own
        // dimensions.
        amountListView.setHasFixedSize(true);
        amountListView.setLayoutManager(linearLayoutManager);

        tabMyRedeemBtn.setOnClickListener(tabMyRedeemBtnListener);
        backArrow.setOnClickListener(backArrowListener);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // A list that is already filled means the fragment instance survived, for example
            // after a back navigation rebuilt the view, so the kept adapter is reattached instead
            // of fetching again.
            if(amountList != null && amountList.size() > 0){
                amountListView.setAdapter(paypalAmountViewAdapter);
                paypalAmountViewAdapter.notifyDataSetChanged();
            }else{
                amountList = new ArrayList<String>();
                // On the first resume the adapter is still null, so the list stays empty until
                // amountListListener sets a real adapter.
                amountListView.setAdapter(paypalAmountViewAdapter);
                getAmountList();
            }
        }
        catch (Exception e){e.printStackTrace();}
    }

    private void getAmountList(){
        try{
            JSONObject request = new JSONObject();
            request.put("userId", GlobalDataService.getInstance().getEncUserId());

            PhpApiRequest request_obj = new PhpApiRequest();
            // The endpoint path and key string are passed to PhpApiRequest unchanged.
            request_obj.request(getActivity(),request,amountListListener,"LYKWallet/getPaytmAmountList", "gtatAonLs");

        }catch (Exception e3){e3.printStackTrace();}
    }

    /// Push fragments ///
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        // Replaces whatever is in R.id.realtabcontent. With shouldAdd true the change goes on the
        // "tagActivityStack" back stack; otherwise the whole back stack is popped first, making
        // the new fragment the root.
        try {
            FragmentManager ft = getActivity().getSupportFragmentManager();
            FragmentTransaction ftTrans = ft.beginTransaction();
            ftTrans.replace(R.id.realtabcontent, fragment, tag);
            if(shouldAdd == true)
                ftTrans.addToBackStack("tagActivityStack").commit();
            else{
                ft.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ftTrans.commit();
            }
        }
        catch(Exception e){e.printStackTrace();}
    }

    public void redeemCoupons(String amount){
        try{
            int TOTAL_AMOUNT;
            // The balance must be an integer string; a decimal such as "120.5" throws and is
            // swallowed by the catch.
            int i = Integer.parseInt(point);
            // The cast binds before the multiply, so the fraction is dropped first: "10.75" gives
            // 10 * 50 = 500 points needed, and "500" gives 25000.
            TOTAL_AMOUNT = (int) Double.parseDouble(amount) * 50;

            Log.d("TOTAL_AMOUNT","redeemCoupons: TOTAL_AMOUNT: "+TOTAL_AMOUNT + " Value Of I: " + i + " Amount: " +amount);
            // With point "20000" and amount "500", 20000 < 25000, so the toast reports a shortfall
            // of 5000 points.
            if(i < TOTAL_AMOUNT){
                int reqAmount = TOTAL_AMOUNT - i;
                String msg = "You are short by "+reqAmount+" points to start redeeming amount.";
                Toast.makeText(context.getContext(),msg,Toast.LENGTH_LONG).show();
            }else{
                final Dialog dialog = new Dialog(getActivity(),R.style.custom_dialog);
                dialog.setContentView(R.layout.popup_paypal_wallet);
                TextView header = (TextView) dialog.findViewById(R.id.header);
                final EditText footer = (EditText) dialog.findViewById(R.id.footer);
                final TextView btn1 = (TextView) dialog.findViewById(R.id.btn1);
                final TextView errorText = (TextView) dialog.findViewById(R.id.errorText);
                final TextView btn2 = (TextView) dialog.findViewById(R.id.btn2);
                LinearLayout mainBox = dialog.findViewById(R.id.mainBox);
                // setOnClickListener marks the view clickable even with a null listener, so taps
                // inside the box are taken by the box itself.
                mainBox.setOnClickListener(null);

                // Prefills the account email and moves the cursor to its end so the user can edit
                // it right away.
                if(currentUser != null){
                    String paypalEmail = currentUser.getEmail();
                    if(paypalEmail != null) {
                        footer.setText(paypalEmail);
                        footer.setSelection(footer.getText().length());
                    }
                }

                // The dialog cannot be cancelled (see setCancelable below), so btn1 and a valid
                // submit on btn2 are the only ways to close it.
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        errorText.setVisibility(View.GONE);
                    }
                });
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            String email = footer.getText().toString();
                            // The request is sent only when Utils.isValidMail accepts the text;
                            // otherwise the dialog stays open with the error shown.
                            if(Utils.isValidMail(email)){
                                dialog.dismiss();
                                errorText.setVisibility(View.GONE);
                                paypalRedeem(amount,email);
                            }else{
                                errorText.setText("Please enter a valid paypal email");
                                errorText.setVisibility(View.VISIBLE);
                            }
                        }catch (Exception e){e.printStackTrace();}
                    }
                });
                // Any edit hides the error text so it does not linger while the user corrects the
                // address.
                footer.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    }
                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        try{
                            errorText.setVisibility(View.GONE);
                        }catch (Exception e){e.printStackTrace();}

                    }
                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
                dialog.setCancelable(false);
                dialog.show();
            }
        }catch (Exception e2){e2.printStackTrace();}
    }

    /**
     * A null email sends nothing. A null currentUser throws at getContactNo, which the catch
     * swallows, so no request is sent.
     */
    private void paypalRedeem(String amount, String email){
        if(email != null){
            try{
                JSONObject jsonObject = new JSONObject();
                String userId = GlobalDataService.getInstance().getEncUserId();
                String phoneNo = currentUser.getContactNo();
                jsonObject.put("userId",userId);
                jsonObject.put("amount",amount);
                jsonObject.put("phone",phoneNo);
                jsonObject.put("email",email);
                // Set before the request goes out so amountSendListener can read it when the
                // response arrives.
                amountStr = amount;
                jsonObject.put("purpose","LYK wallet point redemption");
                Log.d("PAYPAL_REQ", "paypalRedeem: "+jsonObject.toString());
                NODEApiRequest nodeApiRequest = new NODEApiRequest();
                nodeApiRequest.request(getActivity(),jsonObject,amountSendListener,"rdmpypl");
            }catch (Exception e){e.printStackTrace();}
        }
    }

    FetchObjectListener amountSendListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject data) {
            try{
                String firstName = currentUser.getFirstName();
                TagsActivity.showLoader(false);
                // Nothing is shown unless the response carries a non-null "data" object.
                if(data != null &&  data.has("data") && !data.isNull("data")){
                    int value;
                    JSONObject dataObj = data.getJSONObject("data");
                    String dataStatus = dataObj.getString("status");
                    // Updates the balance so the next redeemCoupons check uses the post-redemption
                    // figure.
                    point = dataObj.getString("walletBalance");
                    // Keeps the integer part of the requested amount: "1500.00" becomes "1500" and
                    // "500" stays "500".
                    String amnt = amountStr.split("\\.")[0];
                    // Maps known statuses to 0–3 and anything else to -1. All four known statuses
                    // produce the success message.
                    switch (dataStatus){
                        case "SUCCESS":
                            value = 0;
                            break;
                        case "ACCEPTED":
                            value = 1;
                            break;
                        case "PENDING":
                            value = 2;
                            break;
                        case "PROCESSING":
                            value = 3;
                            break;
                        default:
                            value = -1;
                            break;
                    }
                    if(value == 0 || value == 1 || value == 2 || value == 3){
                       String toastMsg =  "Congratulation! You have successfully redeemed your coins and an amount of $" + amnt + " has been added to your Paypal account.";
                        displayToast(toastMsg);
                    }else{
                        // Shown for any status other than the four listed above.
                        String toastMsg =  "Opps! Redemption failed. We couldn\u2019t complete the transfer.\n" +
                                "For more details on this please click here: (once they click on the hyperlink they should see the reason and suggestions on next course of action)\n";
                        displayToast(toastMsg);
                    }
                }
            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        public void onFetchFailure(String msg) {
            // Same handling as the list fetch: hide the loader, then show the server's message.
            try{ TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg,getActivity());
            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        public void onFetchStart() {
            try{TagsActivity.showLoader(true);}catch (Exception e){e.printStackTrace();}
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> respnseJsonObjectMap) {

        }
    };

    /**
     * Uses getActivity() as the context, so it depends on the fragment still being attached.
     */
    private void displayToast(String msg){
        try {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }catch (Exception e){e.printStackTrace();}
    }

}
