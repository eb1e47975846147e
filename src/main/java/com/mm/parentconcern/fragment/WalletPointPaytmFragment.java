/*
 * Shows the redeemable Paytm amounts and turns a chosen amount into a redemption request. onResume
 * fetches the amount list once through a PHP endpoint, and amountListListener fills the
 * RecyclerView. redeemCoupons checks the chosen amount against the point balance in point. If the
 * balance is enough, it opens a dialog for a phone number. paytmRedeem then posts the request to a
 * Node endpoint, and amountSendListener reports the outcome and stores the returned wallet balance
 * back into point. A header button pushes the redeem-history fragment onto the back stack.
 */
package com.mm.parentconcern.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.mm.parentconcern.adapter.PaytmAmountViewAdapter;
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

public class WalletPointPaytmFragment extends TagsBaseFragment {
    private View mView;
    private WalletPointPaytmFragment context;
    private ImageView backArrow;

    private PaytmAmountViewAdapter paytmAmountViewAdapter;
    private RecyclerView amountListView;
    private ArrayList<String> amountList;
    private LinearLayoutManager linearLayoutManager;

    private LinearLayout tabMyRedeemBtn;

    /**
     * Point balance as a decimal string. redeemCoupons parses it, the tab button hands it to the
     * history screen, and amountSendListener overwrites it with the server's wallet balance.
     */
    private String point;
    private User currentUser;

    /**
     * Amount from the latest paytmRedeem call, kept so the success message built in
     * amountSendListener can quote it once the asynchronous reply arrives.
     */
    private String amountStr;

    public WalletPointPaytmFragment() {
        // Required empty public constructor
    }

    /**
     * Set this before the user can pick an amount. While it is null or non-numeric, parseInt in
     * redeemCoupons throws, the exception is only printed and no message or dialog appears.
     */
    public void setPoint(String point) {
        this.point = point;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_wallet_point_paytm, container, false);
        context = this;

        // Hides the activity's top bar and tab strip while this screen is showing.
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);

        // Cached once per view creation. It prefills the phone field and supplies the email and
        // first name used later.
        currentUser = GlobalDataService.getInstance().getCurrentUser();

        amountListView = (RecyclerView) mView.findViewById(R.id.amountListView);
        tabMyRedeemBtn = (LinearLayout) mView.findViewById(R.id.tabMyRedeemBtn);
        backArrow = (ImageView) mView.findViewById(R.id.backArrow);

        linearLayoutManager = new LinearLayoutManager(getActivity());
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
            // Returning to this fragment with amounts already loaded reattaches the existing
            // adapter instead of fetching again. Otherwise a new empty list is created and the
            // request is sent, and the listener then builds the adapter.
            if(amountList != null && amountList.size() >0) {
                amountListView.setAdapter(paytmAmountViewAdapter);
                paytmAmountViewAdapter.notifyDataSetChanged();
            }
            else {
                amountList = new ArrayList<>();
                amountListView.setAdapter(paytmAmountViewAdapter);
                getAmountList();
            }

        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener backArrowListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                TagsActivity.tagsActivity.onBackPressed();
            } catch (Exception o_O) {
                o_O.printStackTrace();
            }
        }
    };

    /**
     * Passes the current balance to the history screen. Using shouldAdd true keeps this fragment
     * on the back stack, so Back returns here.
     */
    View.OnClickListener tabMyRedeemBtnListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                WalletPointPaytmMyRedeemFragment walletPointPaytmMyRedeemFragment = new WalletPointPaytmMyRedeemFragment();
                walletPointPaytmMyRedeemFragment.setPoint(point);
                pushFragments(walletPointPaytmMyRedeemFragment, false, true, null);
            } catch (Exception o_O) {
                o_O.printStackTrace();
            }
        }
    };

    /**
     * Posts the encrypted user id. The reply is handled asynchronously by amountListListener,
     * which expects amountList to have been created by onResume first.
     */
    private void getAmountList() {
        try {
            JSONObject postData = new JSONObject();

            String encUserId = GlobalDataService.getInstance().getEncUserId();
            postData.put("userId", encUserId);

            PhpApiRequest phpApiRequest = new PhpApiRequest();
            phpApiRequest.request(getActivity(), postData, amountListListener, "LYKWallet/getPaytmAmountList", "gtatAonLs");
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener amountListListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            try {
                TagsActivity.showLoader(false);

                // Any non-null reply adds the same four amounts; the reply's contents are not
                // read. A second successful reply on the same list would append another four
                // entries.
                if(jsonObject != null) {
                    amountList.add("100");
                    amountList.add("200");
                    amountList.add("300");
                    amountList.add("400");

                    // A new adapter is built around the shared list and this fragment, then
                    // attached, replacing whatever adapter onResume set.
                    paytmAmountViewAdapter = new PaytmAmountViewAdapter(amountList, context);
                    amountListView.setAdapter(paytmAmountViewAdapter);
                    paytmAmountViewAdapter.notifyDataSetChanged();
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {}

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);

                RequestQueueService.showAlert(msg, getActivity());
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Replaces the content of R.id.realtabcontent with the given fragment. shouldAnimate is not
     * read.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate,boolean shouldAdd,String tag){
        try
        {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tag);

            if(shouldAdd) {
                // The transaction is recorded under the name "tagActivityStack", so the back
                // button undoes this replace.
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry first, so
                // the new fragment becomes the bottom of the stack.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each rupee costs 5 points, and 500 points is the minimum balance to redeem anything. Only
     * when both checks pass does it open the phone-number dialog.
     */
    public void redeemCoupons(String amount) {
        try {
            int userPoints = Integer.parseInt(point);
            int reqPoints = Integer.parseInt(amount) * 5;

            // Covers amounts above 100 rupees that the balance can't cover. Example: point "350"
            // and amount "200" give reqPoints 1000, so the toast says short by 650.
            if(userPoints < reqPoints && reqPoints > 500) {
                int balance = reqPoints - userPoints;
                String msg = "You are short by " + balance + " points to start redeeming amount.";

                Toast.makeText(context.getContext(), msg, Toast.LENGTH_LONG).show();
            }
            else if(userPoints < 500) {
                int balance = 500 - userPoints;
                String msg = "You are short by " + balance + " points to start redeeming amount.";

                Toast.makeText(context.getContext(), msg, Toast.LENGTH_LONG).show();
            }
            else {
                final Dialog dial = new Dialog(getActivity(), R.style.custom_dialog);
                dial.setContentView(R.layout.popup_paytm_wallet);

                TextView header = (TextView) dial.findViewById(R.id.header);
                final EditText footer = (EditText) dial.findViewById(R.id.footer);
                TextView btnCancel = (TextView) dial.findViewById(R.id.btn1);
                final TextView errorText = (TextView) dial.findViewById(R.id.errorText);
                TextView btnSend = (TextView) dial.findViewById(R.id.btn2);
                LinearLayout mainBox = (LinearLayout) dial.findViewById(R.id.mainBox);

                mainBox.setOnClickListener(null);

                // Prefills the stored contact number with the cursor at its end, so the user can
                // confirm it or edit it in place.
                if(currentUser != null) {
                    String existingContactNo = currentUser.getContactNo();

                    if(existingContactNo != null) {
                        footer.setText(existingContactNo);
                        footer.setSelection(footer.getText().length());
                    }
                }

                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dial.dismiss();
                        errorText.setVisibility(View.GONE);
                    }
                });

                btnSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            String paytmMobileNo = footer.getText().toString();
                            // Only a number accepted by Utils.isValidMobile closes the dialog and
                            // starts the request. Otherwise the dialog stays open with the error
                            // line shown.
                            boolean valid = Utils.isValidMobile(paytmMobileNo);

                            if(valid) {
                                dial.dismiss();
                                errorText.setVisibility(View.GONE);

                                paytmRedeem(amount, paytmMobileNo);
                            }
                            else {
                                errorText.setText("Please enter a valid paytm registered phone number.");
                                errorText.setVisibility(View.VISIBLE);
                            }
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Any edit hides the error line, so it only reflects the last Send attempt.
                footer.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            errorText.setVisibility(View.GONE);
                        }
                        catch(Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                // Non-cancelable, so Back or an outside tap won't close it. Only Cancel or a valid
                // Send dismisses it.
                dial.setCancelable(false);
                dial.show();
            }
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing for a null number. If currentUser is null, getEmail throws, the exception is
     * caught and no request is sent.
     */
    private void paytmRedeem (String amount, final String paytmMobileNo) {
        //call request API
        if (paytmMobileNo != null) {
            try {
                JSONObject phpPostData = new JSONObject();
                String encUserId = GlobalDataService.getInstance().getEncUserId();
                String emailId = currentUser.getEmail();
                phpPostData.put("userId", encUserId);
                phpPostData.put("phone", paytmMobileNo);
                phpPostData.put("email", emailId);

                amountStr = amount;
                phpPostData.put("amount", amountStr);
                phpPostData.put("purpose", "LYK wallet point redemption");

                NODEApiRequest nodeApiRequest = new NODEApiRequest();
                // The reply comes back asynchronously to amountSendListener.
                nodeApiRequest.request(getActivity(), phpPostData, amountSendListener, "rdmp");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    FetchObjectListener amountSendListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            }
            catch(Exception e) {e.printStackTrace();}
        }

        // A reply without a non-null "data" object shows no message. A missing status, statusCode,
        // statusMessage or walletBalance key makes getString throw, which is only printed.
        @Override
        public void onFetchComplete(JSONObject obj) {
            try {
                String currentUserFirstName = currentUser.getFirstName();
                String successMsg = "";
                String errorMsg = "";

                TagsActivity.showLoader(false);

                if(obj != null) {
                    if(obj.has("data") && !obj.isNull("data")) {
                        JSONObject data = obj.getJSONObject("data");
                        String statusCode = data.getString("statusCode");

                        String status = data.getString("status");
                        String statusMessage = data.getString("statusMessage");
                        String walletBalance = data.getString("walletBalance");
                        // Storing the server's balance means a later redemption on this screen is
                        // checked against the updated points.
                        point = walletBalance;

                        // "SUCCESS" and "ACCEPTED" both count as a completed transfer. Every other
                        // status value shows the failure text.
                        switch(status) {
                            case "SUCCESS":
                            case "ACCEPTED":
                                successMsg = "Congratulation! You have successfully redeemed your coins and an amount of ₹"+amountStr+" has been added to your Paytm account.";
                                displayToast(successMsg);
                                break;
                            default:
                                errorMsg = "Opps! Redemption failed. We couldn’t complete the transfer."+
                                        "\nFor more details on this please click here: " +
                                        "(once they click on the hyperlink they should see the reason and suggestions on next course of action)" +
                                        "\n";
                                displayToast(errorMsg);
                        }
                    }
                }
            } catch (Exception e) {e.printStackTrace();}
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {}

        // Hides the loader and shows the failure message as an alert. point and amountStr keep
        // their values.
        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);

                RequestQueueService.showAlert(msg, getActivity());
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Uses the host activity as context, so a reply that arrives after the fragment is detached
     * has a null context and the exception is only printed.
     */
    private void displayToast(String msg) {
        try {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
