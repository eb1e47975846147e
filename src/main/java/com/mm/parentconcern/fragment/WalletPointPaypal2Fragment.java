/*
 * Shows a wallet screen that loads the user's coin balance from the server and lists four fixed
 * payout options (500, 1000, 1500 and 2000 points), each with how many points are still missing.
 * onCreateView and onResume send the wallet-details and amount-list requests. Both replies write
 * into the shared fields totalBalance, amountList and shortageList, and whichever reply arrives
 * second leaves the shortages up to date, because the balance handler recomputes them once an
 * adapter exists. redeemCoupons2 and redeemCoupons both price an amount at its units times 50
 * points. paymentProcess and paymentUnsuccessfulProcess fill the shared PaymentInfo and ask the
 * server for the user's phone and email verification flags, and the matching listener pushes a
 * verification screen or the next payout step into the realtabcontent container.
 */
package com.mm.parentconcern.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.RedeemUnsuccessfulFragment;
import com.mm.parentconcern.VerifyEmailIdFragment;
import com.mm.parentconcern.VerifyPhoneNumberFragment;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.PaypalAmountView2Adapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.apiRequest.SimpleJSONApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.PaymentInfo;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WalletPointPaypal2Fragment extends TagsBaseFragment {

    private View mView;
    private ImageView backBtn;
    private User currentUser;
    private RecyclerView amountListView;
    private RelativeLayout transactionBtn;
    private LinearLayout tabMyRedeemBtn;
    private Menu topMenu;
    /**
     * Holds this fragment so the anonymous listeners can hand it to the adapter and reach
     * getContext for toasts.
     */
    private WalletPointPaypal2Fragment context;
    /**
     * Point total as a numeric string, set from outside through setPoint. redeemCoupons parses it,
     * so an unset or non-numeric value makes that method only log the exception.
     */
    private String point;
    /**
     * Balance string from the TotalBalance key of the wallet reply. It stays null until that reply
     * arrives, and redeemCoupons2 returns -1 while it is null or not an integer.
     */
    private String totalBalance;
    TextView totalPointText;

    private String amountStr;
    /**
     * Shared payout details filled by paymentProcess or paymentUnsuccessfulProcess and handed to
     * whichever screen the wallet-status listeners open. It is created in onCreateView, so those
     * methods need the view to exist first.
     */
    private PaymentInfo paymentInfo;

    private PaypalAmountView2Adapter paypalAmountViewAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Point costs of the payout options as strings, index-aligned with shortageList: entry i of
     * shortageList is the shortage for entry i here.
     */
    private ArrayList<String> amountList;
    private ArrayList<Integer> shortageList;

    public void setPoint(String point) {
        this.point = point;
    }

    /**
     * Inflates the layout, binds the views and click listeners, and starts the wallet-details
     * request. The amount list itself is fetched from onResume, which also requests wallet details
     * again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_wallet_point_paypal2, container, false);
        context = this;
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);

        // Read once here; redeemCoupons uses it only to prefill the email field of its popup.
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        amountListView = mView.findViewById(R.id.amountListView);

        totalPointText = mView.findViewById(R.id.totalpointText);
        transactionBtn = mView.findViewById(R.id.transactionBtn);

        getWalletDetails();

        TagsActivity.showHideBar(true);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);

        backBtn = mView.findViewById(R.id.backBtn);

        linearLayoutManager = new LinearLayoutManager(getActivity());

        amountListView.setHasFixedSize(true);

        amountListView.setLayoutManager(linearLayoutManager);

        backBtn.setOnClickListener(backBtnListener);
        transactionBtn.setOnClickListener(transactionListener);

        paymentInfo = new PaymentInfo();

        return mView;
    }

    /**
     * Delegates to the activity's back handling through the static TagsActivity.tagsActivity
     * reference rather than through the fragment's own host.
     */
    View.OnClickListener backBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                TagsActivity.tagsActivity.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Replaces the current screen with WalletPointPaypalMyRedeem2Fragment and records the step on
     * the back stack, so Back returns here.
     */
    View.OnClickListener transactionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                pushFragments1(new WalletPointPaypalMyRedeem2Fragment(),false,true,null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Adds WalletPointPaypalMyRedeemFragment on top of this screen and passes it the current point
     * string. Because add is used instead of replace, this fragment's view stays in the container
     * underneath.
     */
    View.OnClickListener tabMyRedeemBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                WalletPointPaypalMyRedeemFragment myRedeemFragment = new WalletPointPaypalMyRedeemFragment();
                myRedeemFragment.setPoint(point);
                pushFragments(myRedeemFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Requests the payout options. Only whether the reply is non-null matters, since
     * amountListListener then builds the same four fixed options.
     */
    private void getAmountList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            phpApiRequest.request(getActivity(), jsonObject, amountListListener, "LYKWallet/getPaytmAmountList", "gtatAonLs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener amountListListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            try {
                // Each reply rebuilds both lists from scratch, so repeated onResume calls do not
                // append duplicates. The lists themselves are created in onResume before this
                // request is sent.
                if (shortageList != null) {
                    shortageList.clear();
                    shortageList = new ArrayList<>();
                }

                if (amountList != null) {
                    amountList.clear();
                    amountList = new ArrayList<>();
                }

                // Units 10, 20, 30 and 40 cost 500, 1000, 1500 and 2000 points, matching the
                // strings added to amountList. With a balance of 1200 the shortages become 0, 0,
                // 300 and 800. Before the balance arrives each one is -1 until the wallet handler
                // recomputes it.
                if (data != null) {
                    amountList.add(String.valueOf(500));
                    shortageList.add(redeemCoupons2("10"));

                    amountList.add(String.valueOf(1000));
                    shortageList.add(redeemCoupons2("20"));

                    amountList.add(String.valueOf(1500));
                    shortageList.add(redeemCoupons2("30"));

                    amountList.add(String.valueOf(2000));
                    shortageList.add(redeemCoupons2("40"));

                    // A new adapter is made on every reply. Its non-null value is what lets the
                    // wallet-details handler recompute the shortages later.
                    paypalAmountViewAdapter = new PaypalAmountView2Adapter(amountList, shortageList, context);
                    amountListView.setHasFixedSize(true);
                    amountListView.setAdapter(paypalAmountViewAdapter);
                    paypalAmountViewAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> data) {
        }

        @Override
        public void onFetchFailure(String error) {
            try {
                // Shows the server's error text as an alert. This request starts no loader, so
                // there is nothing to close.
                RequestQueueService.showAlert(error, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    FetchObjectListener getWalletDetailsListener = new FetchObjectListener() {

        // Shows both the progress dialog and the activity loader; onFetchComplete and
        // onFetchFailure each close both.
        @Override
        public void onFetchStart() {
            try {
                RequestQueueService.showProgressDialog(getActivity());
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            try {
                // The progress dialog and the loader are closed first so they do not stay on
                // screen if parsing below fails.
                RequestQueueService.cancelProgressDialog();
                TagsActivity.showLoader(false);
                Log.d("WALLET_DATA", "onFetchComplete: "+data.toString());
                if (data != null) {
                    Gson gsnData = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    JSONArray userArr = new JSONArray();
                    // getJSONArray throws when details is missing, and the catch below then skips
                    // the balance update entirely.
                    userArr = data.getJSONArray("details");

                    // Without TotalBalance the label shows zero, but totalBalance keeps its
                    // previous value and no shortages are recomputed.
                    if (data.has("TotalBalance")) {
                        totalBalance = data.getString("TotalBalance");

                        if (totalBalance != null) {
                            totalPointText.setText(totalBalance + " LYK Coins Earned");
                            // Recomputes shortages made before the balance arrived; amountList
                            // holds each option's point cost, 50 points per unit.
                            if (paypalAmountViewAdapter != null) {
                                // For example, "1500" / 50 = 30, and redeemCoupons2("30") compares
                                // 30*50 = 1500 against the new balance.
                                for (int i = 0; i < amountList.size(); i++) {
                                    shortageList.set(i, redeemCoupons2(String.valueOf(Integer.parseInt(amountList.get(i)) / 50)));
                                }
                                paypalAmountViewAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        totalPointText.setText("0 LYK Coins Earned");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> data) {

        }

        // Only closes the dialog and the loader. No alert is shown, so the label keeps its earlier
        // text.
        @Override
        public void onFetchFailure(String error) {
            try {
                RequestQueueService.cancelProgressDialog();
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Adds the fragment over this one in realtabcontent. With shouldAdd the transaction joins the
     * back stack under tagActivityStack. Otherwise every back-stack entry is popped first, and
     * because the pop is queued ahead of the commit, the new screen starts with an empty back
     * stack.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            ft.add(R.id.realtabcontent, fragment, tag);

            if (shouldAdd) {
                ft
                        .addToBackStack("tagActivityStack")
                        .commit();
            } else {
                fm.popBackStack(
                        null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same back-stack rules as pushFragments, but replace removes the fragments currently in
     * realtabcontent instead of stacking over them.
     */
    public void pushFragments1(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            ft.replace(R.id.realtabcontent, fragment, tag);

            if (shouldAdd) {
                ft
                        .addToBackStack("tagActivityStack")
                        .commit();
            } else {
                fm.popBackStack(
                        null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches wallet details on every resume. When the amount list already has entries it only
     * refreshes that list. Otherwise it creates both lists before requesting, because
     * amountListListener writes into them and would fail on null lists.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            getWalletDetails();

            if (amountList != null && amountList.size() > 0) {
                getAmountList();

                Log.d("TTTT", "onResume: resume");
            } else {
                getWalletDetails();

                amountList = new ArrayList<>();
                shortageList = new ArrayList<>();
                amountListView.setAdapter(paypalAmountViewAdapter);
                getAmountList();
                Log.d("TTTTele", "onResume: resume");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Returns how many points are missing for the given amount, 0 if enough, -1 on error
    public int redeemCoupons2(final String amount) {
        int remainPoint = 0;
        try {
            // Example with totalBalance "1200": amount "30" gives 1500 > 1200, so 300 is returned,
            // while amount "20" gives 1000, so 0 is returned. The amount is parsed as a double and
            // cast, so "10.9" counts as 10 units.
            if (Integer.parseInt(totalBalance) < ((int) Double.parseDouble(amount)) * 50) {
                return ((int) Double.parseDouble(amount) * 50) - Integer.parseInt(totalBalance);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reached when totalBalance is still null or either string is not a number.
            return -1;
        }
        return remainPoint;
    }

    /**
     * Checks the point string set through setPoint against the amount times 50. When points are
     * short it shows a toast with the gap: for example, point "300" with amount "10" gives 500 -
     * 300 = 200 short. Otherwise it opens the PayPal email popup, prefilled with the current
     * user's email.
     */
    public void redeemCoupons(final String amount){
        try{
            int i = Integer.parseInt(this.point);
            final int amt50 = ((int) Double.parseDouble(amount)) * 50;
            Log.d("TOTAL_AMOUNT", "redeemCoupons: TOTAL_AMOUNT: "+amt50+" Value Of I: "+i+" Amount: "+amount);
            if(i<amt50){
                int shortPoints= amt50-i;
                String message1  = "You are short by "+String.valueOf(shortPoints)+" points to start redeeming amount.";
                Toast.makeText(context.getContext(), message1, Toast.LENGTH_LONG).show();
            }
            else{
                final Dialog alertDialog = new Dialog(getActivity(), R.style.custom_dialog);
                int layout = R.layout.popup_paypal_wallet;
                alertDialog.setContentView(layout);

                final TextView header = alertDialog.findViewById(R.id.header);
                final EditText footer = alertDialog.findViewById(R.id.footer);
                final TextView btn1 = alertDialog.findViewById(R.id.btn1);
                final TextView errorText = alertDialog.findViewById(R.id.errorText);
                final TextView btn2 = alertDialog.findViewById(R.id.btn2);
                final LinearLayout mainBox = alertDialog.findViewById(R.id.mainBox);
                // Setting even a null listener marks the box clickable in Android, so taps on the
                // box are consumed there.
                mainBox.setOnClickListener(null);

                if(currentUser!=null){
                    String email = currentUser.getEmail();
                    if(email!=null){
                        footer.setText(email);
                        // Moves the cursor to the end of the prefilled address.
                        footer.setSelection(footer.getText().length());
                    }
                }

                // Closes the popup without sending any request.
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        errorText.setVisibility(View.GONE);
                    }
                });

                // Closes the popup only when Utils.isValidMail accepts the text. Otherwise the
                // error line appears and stays until the text is edited.
                btn2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try{
                            if(Utils.isValidMail(footer.getText().toString())){
                                alertDialog.dismiss();
                                errorText.setVisibility(View.GONE);
                            }
                            else{
                                errorText.setText("Please enter a valid paypal email");
                                errorText.setVisibility(View.VISIBLE);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });

                // Any edit hides the error line again.
                footer.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            errorText.setVisibility(View.GONE);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                // Back and outside taps cannot close the popup, so btn1 or a valid email is the
                // only way out.
                alertDialog.setCancelable(false);
                alertDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void displayToast(final String str) {
        try {
            Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the value from getEncUserId to LYKWallet/getWalletDetails_v1. The reply goes to
     * getWalletDetailsListener, which updates the balance label and the shortages.
     */
    private void getWalletDetails() {
        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject postData = new JSONObject();
            postData.put("userId", GlobalDataService.getInstance().getEncUserId());
            Log.d("WALLET_DATA", "onFetchComplete: "+postData);
            phpApiRequest.request(getActivity(), postData, getWalletDetailsListener, "LYKWallet/getWalletDetails_v1", "gtalteal");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears whatever the previous screen left in the menu before inflating menu_main, and keeps
     * the menu so onStop can clear it.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        try {
            menu.clear();
            inflater.inflate(R.menu.menu_main, menu);
            topMenu = menu;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles only the search item: it logs the ClickSearch analytics event and opens
     * SearchNewFragment over this screen with a back-stack entry. The superclass result is
     * returned for every item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            int i = item.getItemId();
            if (i == R.id.search) {
                GlobalDataService.getInstance().hitApxorAnalytics("ClickSearch", new JSONObject());
                SearchNewFragment sf = new SearchNewFragment();
                sf.setScreenName("ct");
                fragmentPush(sf, false, true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the saved menu so its items do not remain after this screen stops; the next
     * onCreateOptionsMenu call inflates them again.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (topMenu != null) {
            topMenu.clear();
        }
    }

    /**
     * Replaces the content of realtabcontent. Unlike pushFragments1, it never pops the back stack
     * when shouldAdd is false; it just commits. It has no catch of its own, so exceptions reach
     * the caller, which in onOptionsItemSelected catches them.
     */
    public void fragmentPush(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.realtabcontent, fragment, tag);

        if (shouldAdd) {
            ft
                    .addToBackStack("tagActivityStack")
                    .commit();
        } else {
            ft.commit();
        }
    }

    /**
     * Routes the paypal flow by verification state. An unverified phone opens
     * VerifyPhoneNumberFragment whatever the email state is. A verified phone without a verified
     * email opens VerifyEmailIdFragment, and both verified opens PopupPaypalWallet2Fragment. Each
     * screen receives the shared paymentInfo. Flag values other than "0" or "1", or a missing key,
     * only close the dialog.
     */
    FetchObjectListener walletStatusListenter = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            RequestQueueService.cancelProgressDialog();
            try {
                if (data.has("smsVerified") && data.has("emaillVerified")) {
                    String smsVerified = data.getString("smsVerified");
                    String emailVerified = data.getString("emaillVerified");

                    if (smsVerified.equalsIgnoreCase("0") && emailVerified.equalsIgnoreCase("0")) {
                        VerifyPhoneNumberFragment verifyPhoneNumberFragment = new VerifyPhoneNumberFragment();
                        verifyPhoneNumberFragment.setPaymentInfo(paymentInfo);
                        pushFragments(verifyPhoneNumberFragment, false, true, null);
                    } else if (smsVerified.equalsIgnoreCase("1") && emailVerified.equalsIgnoreCase("0")) {
                        VerifyEmailIdFragment verifyEmailIdFragment = new VerifyEmailIdFragment();
                        Log.d("checkkP", "onFetchComplete: " + new Gson().toJson(paymentInfo));
                        verifyEmailIdFragment.setPaymentInfo(paymentInfo);
                        pushFragments(verifyEmailIdFragment, false, true, null);
                    } else if (smsVerified.equalsIgnoreCase("0") && emailVerified.equalsIgnoreCase("1")) {
                        VerifyPhoneNumberFragment verifyPhoneNumberFragment = new VerifyPhoneNumberFragment();
                        Log.d("checkkP", "onFetchComplete: " + new Gson().toJson(paymentInfo));
                        verifyPhoneNumberFragment.setPaymentInfo(paymentInfo);
                        pushFragments(verifyPhoneNumberFragment, false, true, null);
                    } else if (smsVerified.equalsIgnoreCase("1") && emailVerified.equalsIgnoreCase("1")) {
                        PopupPaypalWallet2Fragment popupPaypalWalletFragment = new PopupPaypalWallet2Fragment();
                        popupPaypalWalletFragment.setPaymentInfo(paymentInfo);
                        pushFragments(popupPaypalWalletFragment, false, true, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> data) {

        }

        @Override
        public void onFetchFailure(String error) {
            try {
                RequestQueueService.cancelProgressDialog();
                RequestQueueService.showAlert(error, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Uses the same routing as walletStatusListenter, except that when both flags are "1" it shows
     * RedeemUnsuccessfulFragment through unsuccessfulPopup instead of the payout popup.
     */
    FetchObjectListener walletStatusUnsuccessfulListenter = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            RequestQueueService.showProgressDialog(getActivity());
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            RequestQueueService.cancelProgressDialog();
            try {
                if (data.has("smsVerified") && data.has("emaillVerified")) {
                    String smsVerified = data.getString("smsVerified");
                    String emailVerified = data.getString("emaillVerified");

                    if (smsVerified.equalsIgnoreCase("0") && emailVerified.equalsIgnoreCase("0")) {
                        VerifyPhoneNumberFragment verifyPhoneNumberFragment = new VerifyPhoneNumberFragment();
                        verifyPhoneNumberFragment.setPaymentInfo(paymentInfo);
                        pushFragments(verifyPhoneNumberFragment, false, true, null);
                    } else if (smsVerified.equalsIgnoreCase("1") && emailVerified.equalsIgnoreCase("0")) {
                        VerifyEmailIdFragment verifyEmailIdFragment = new VerifyEmailIdFragment();
                        Log.d("checkkP", "onFetchComplete: " + new Gson().toJson(paymentInfo));
                        verifyEmailIdFragment.setPaymentInfo(paymentInfo);
                        pushFragments(verifyEmailIdFragment, false, true, null);
                    } else if (smsVerified.equalsIgnoreCase("0") && emailVerified.equalsIgnoreCase("1")) {
                        VerifyPhoneNumberFragment verifyPhoneNumberFragment = new VerifyPhoneNumberFragment();
                        Log.d("checkkP", "onFetchComplete: " + new Gson().toJson(paymentInfo));
                        verifyPhoneNumberFragment.setPaymentInfo(paymentInfo);
                        pushFragments(verifyPhoneNumberFragment, false, true, null);
                    } else if (smsVerified.equalsIgnoreCase("1") && emailVerified.equalsIgnoreCase("1")) {
                        unsuccessfulPopup();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> data) {

        }

        @Override
        public void onFetchFailure(String error) {
            try {
                RequestQueueService.cancelProgressDialog();
                RequestQueueService.showAlert(error, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Marks the shared PaymentInfo with the type string unsuccessfull, then asks
     * LYKWallet/getUserWalletStatus for the verification flags. The type is set first, so it is in
     * place when walletStatusUnsuccessfulListenter passes that object on.
     */
    public void paymentUnsuccessfulProcess() {
        paymentInfo.setType("unsuccessfull");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            SimpleJSONApiRequest apiRequest = new SimpleJSONApiRequest();
            apiRequest.request(getActivity(), jsonObject, walletStatusUnsuccessfulListenter, "LYKWallet/getUserWalletStatus");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Records type paypal and the chosen amount on the shared PaymentInfo, then requests the
     * verification flags; walletStatusListenter decides which screen receives that PaymentInfo.
     */
    public void paymentProcess(String amount) {
        try {
            paymentInfo.setType("paypal");
            paymentInfo.setAmount(amount);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            SimpleJSONApiRequest apiRequest = new SimpleJSONApiRequest();
            apiRequest.request(getActivity(), jsonObject, walletStatusListenter, "LYKWallet/getUserWalletStatus");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pushes RedeemUnsuccessfulFragment on top of this screen with a back-stack entry.
     */
    public void unsuccessfulPopup(){
        try {
            RedeemUnsuccessfulFragment redeemUnsuccessfulFragment = new RedeemUnsuccessfulFragment();
            pushFragments(redeemUnsuccessfulFragment, false, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
