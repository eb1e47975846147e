/*
 * Shows the user's point balance and a fixed list of redeemable amounts, each paired with how many
 * points the user still lacks, and offers methods that start a redeem for an amount. Two server
 * calls feed the screen. The wallet details response sets totalBalance and the balance text. The
 * amount list response fills amountList and the parallel shortageList. Because either response may
 * arrive first, the balance handler recomputes the shortages whenever the adapter already exists.
 * A redeem first fetches the user's wallet status and, from its SMS and email verification flags,
 * pushes a verification screen or the next payment screen, handing along the shared paymentInfo.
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
import com.mm.parentconcern.adapter.PaytmAmountView2Adapter;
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

/**
 * Every navigation helper below puts fragments into the realtabcontent container of the host
 * activity's support fragment manager, so getActivity() must be non-null when they run.
 */
public class WalletPointPaytm2Fragment extends TagsBaseFragment {

    private View mView;
    private ImageView backBtn;
    /**
     * Holds this fragment itself, because inside the anonymous listeners below "this" would refer
     * to the listener; it is handed to the adapter and used for the toast Context.
     */
    private WalletPointPaytm2Fragment context;
    private RecyclerView amountListView;
    private LinearLayoutManager linearLayoutManager;
    private PaytmAmountView2Adapter paytmAmountViewAdapter;
    private RelativeLayout transactionBtn;
    /**
     * Offered amounts as strings; index i pairs with index i of shortageList, and the amount list
     * response rebuilds both lists together.
     */
    private ArrayList<String> amountList;
    private LinearLayout tabMyRedeemBtn;
    /**
     * point is set from outside through setPoint and is parsed only by redeemCoupons.
     */
    private String amountStr, point;
    private User currentUser;
    private Menu topMenu;
    /**
     * Points still lacking for each entry of amountList, as returned by redeemCoupons2: 0 when the
     * amount is redeemable, -1 when the balance could not be parsed.
     */
    private ArrayList<Integer> shortageList;
    TextView totalPointText;
    /**
     * Carries the redeem type and amount into whichever verification or payment fragment the
     * wallet status response opens; it is created in onCreateView, so the payment methods need the
     * view to exist first.
     */
    private PaymentInfo paymentInfo;
    /**
     * Raw TotalBalance string from the wallet details response; it stays null until that response
     * is handled, and redeemCoupons2 parses it on every call.
     */
    private String totalBalance;

    public WalletPointPaytm2Fragment() {
    }

    /**
     * Must be called before redeemCoupons, which parses this value; a null or non-numeric value
     * makes that parse throw, so nothing is shown.
     */
    public void setPoint(String point) {
        this.point = point;
        Log.d("Pointt", "setPoint: "+point );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_wallet_point_paytm2, container, false);
        context = this;
        TagsActivity.showHideBar(true);
        setHasOptionsMenu(true);
        TagsActivity.showTab(false, 0);
        transactionBtn = (RelativeLayout) mView.findViewById(R.id.transactionBtn);
        getWalletDetails();
        // Read once per view creation; redeemCoupons uses it to prefill the phone number field.
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        amountListView = (RecyclerView) mView.findViewById(R.id.amountListView);
        totalPointText = (TextView) mView.findViewById(R.id.totalpointText);
        backBtn=mView.findViewById(R.id.backBtn);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        amountListView.setHasFixedSize(true);
        amountListView.setLayoutManager(linearLayoutManager);
        backBtn.setOnClickListener(backArrowListener);
        transactionBtn.setOnClickListener(transactionListener);
        // A new instance is made each time the view is created, so a type and amount from an
        // earlier redeem attempt do not survive a rebuilt view.
        paymentInfo = new PaymentInfo();
        return mView;
    }

    /**
     * Delegates to the host activity's back handling through its static instance; any exception is
     * only logged.
     */
    View.OnClickListener backArrowListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                TagsActivity.tagsActivity.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener transactionListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Replaced through pushFragments1 with shouldAdd true, so nothing is popped and
                // back returns to this screen.
                WalletPointPaytmMyRedeem2Fragment walletPointPaytmMyRedeemFragment = new WalletPointPaytmMyRedeem2Fragment();
                pushFragments1(walletPointPaytmMyRedeemFragment, false, true, null);
            } catch (Exception e) {

            }
        }
    };

    /**
     * Builds the amount rows when the amount list response arrives; the response body is only
     * checked for null, and the four amounts are fixed in this code.
     */
    FetchObjectListener amountListListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> extraData) {

        }

        @Override
        public void onFetchComplete(JSONObject data) {

            try {
                // Both lists must already exist when this runs, which onResume ensures before
                // calling getAmountList; they are cleared and replaced with new instances so
                // repeated responses do not append duplicate rows.
                if (shortageList != null) {
                    shortageList.clear();
                    shortageList = new ArrayList<>();
                }
                if (amountList != null) {
                    amountList.clear();
                    amountList = new ArrayList<>();
                }
                // With a balance of 1200, the rows 100, 200, 300 and 400 get the shortages 0, 0,
                // 300 and 800.
                if (data != null) {
                      amountList.add(100+"");
                      // Each shortage is computed from totalBalance as it stands when this
                      // response arrives. If the wallet details response has not landed yet, each
                      // entry becomes -1 until the balance arrives and the list is recomputed.
                      shortageList.add(redeemCoupons2(100+""));
                        amountList.add(200+"");
                        shortageList.add(redeemCoupons2(200+""));
                        amountList.add(300+"");
                        shortageList.add(redeemCoupons2(300+""));
                        amountList.add(400+"");
                        shortageList.add(redeemCoupons2(400+""));
                        // A new adapter is made on every response and replaces the earlier one on
                        // the RecyclerView; the balance handler relies on this field to refresh
                        // the shortages in place.
                        paytmAmountViewAdapter = new PaytmAmountView2Adapter(amountList, shortageList, context);
                        amountListView.setHasFixedSize(true);
                        amountListView.setAdapter(paytmAmountViewAdapter);
                        paytmAmountViewAdapter.notifyDataSetChanged();
                    }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                // Shows the server's failure message in an alert; the existing rows stay as they
                // were.
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows the progress dialog and the activity loader for the wallet details call; both are
     * hidden again on completion or on failure.
     */
    FetchObjectListener getWalletDetailsListener = new FetchObjectListener() {
        public void onFetchStart() {
            try {
                RequestQueueService.showProgressDialog(getActivity());
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onCompleteNetworkInteraction(Map<String, ?> extraData) {
        }

        public void onFetchComplete(JSONObject data) {
            try {
                // The progress UI is hidden before any parsing, so it closes even when the parsing
                // below throws.
                RequestQueueService.cancelProgressDialog();
                TagsActivity.showLoader(false);
                Log.d("WALLET_DATA", "onFetchComplete: " +data.toString());
                if (data != null) {
                    Gson gson = new GsonBuilder()
                            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                            .create();
                    JSONArray jsonArray = new JSONArray();
                    // getJSONArray throws when details is absent, which jumps to the catch before
                    // TotalBalance is read, so the balance text is then left unchanged.
                    jsonArray = data.getJSONArray("details");
                    // A response without TotalBalance shows zero coins but leaves totalBalance and
                    // the shortages as they were.
                    if (data.has("TotalBalance")) {
                        totalBalance = data.getString("TotalBalance");
                        if (totalBalance != null) {
                            totalPointText.setText(totalBalance+" LYK Coins Earned");
                            // Recomputes every shortage in place when the amount rows were built
                            // before this response arrived; with TotalBalance 300, rows holding -1
                            // become 200, 700, 1200 and 1700.
                            if (paytmAmountViewAdapter != null) {
                                for (int i = 0; i < amountList.size(); i++) {
                                    shortageList.set(i, redeemCoupons2(amountList.get(i)));
                                }
                                // set keeps the list's size and order, so a data-set refresh is
                                // enough and no new adapter is needed.
                                paytmAmountViewAdapter.notifyDataSetChanged();
                            }
                        }
                    }else
                    {
                        totalPointText.setText("0"+" LYK Coins Earned");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // On failure the progress dialog and loader are hidden; no alert is shown.
        public void onFetchFailure(String msg) {
            try {
                RequestQueueService.cancelProgressDialog();
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };



    /**
     * Returns how many points the user lacks for amount, based on totalBalance. It returns
     * pointNeeded minus the balance when the amount costs more than 500 points and more than the
     * balance. Otherwise it returns 500 minus the balance when the balance is under 500, and
     * otherwise 0. With a balance of 1200, amount 300 needs 1500 points and returns 300.
     */
    public int redeemCoupons2(String amount) {
        int amountNeeded = 0;
        try {
            int currentPoint = Integer.parseInt(totalBalance);
            Log.d("Pointt", "redeemCoupons2: "+currentPoint );
            int reqAmount = Integer.parseInt(amount);
            // Five points per unit of amount, with at least 500 points needed overall
            int pointNeeded = reqAmount * 5;

            // pointNeeded must be strictly above 500 for this branch; amount 100 gives exactly 500
            // and falls through to the minimum check, so a balance of 1200 returns 0.
            if (currentPoint < pointNeeded && pointNeeded > 500) {
                amountNeeded = pointNeeded - currentPoint;
            } else if (currentPoint < 500) {
                amountNeeded = 500 - currentPoint;
            }

            return amountNeeded;
        } catch (Exception e) {
            // Parse failures land here and yield -1 instead of a shortage, including a null
            // totalBalance before the wallet response has been handled.
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Requests the amount list for the user id from GlobalDataService; amountListListener handles
     * the result and needs both lists to exist first.
     */
    private void getAmountList() {
        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            phpApiRequest.request(getActivity(), params, amountListListener, "LYKWallet/getPaytmAmountList", "gtatAonLs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds fragment on top of the container without removing the current one. With shouldAdd, the
     * transaction joins the back stack under tagActivityStack. Otherwise, the whole back stack is
     * popped first and the transaction is committed with no back stack entry. Every caller in this
     * file passes shouldAdd as true.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate,
                              boolean shouldAdd, String tag) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.realtabcontent, fragment, tag);
            if (shouldAdd)
                ft.addToBackStack("tagActivityStack").commit();
            else {
                manager.popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same back stack rules as pushFragments, but it replaces the container's current fragment
     * instead of stacking on top of it.
     */
    public void pushFragments1(Fragment fragment, boolean shouldAnimate,
                               boolean shouldAdd, String tag) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd)
                ft.addToBackStack("tagActivityStack").commit();
            else {
                manager.popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reloads on every resume, and the wallet details request always goes out first. When amount
     * rows already exist, only the amount list is requested again. Otherwise the lists are created
     * here before getAmountList, because amountListListener adds to them. On the first resume the
     * adapter field is still null, so the RecyclerView has no adapter until the amount list
     * response sets one.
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
                amountListView.setAdapter(paytmAmountViewAdapter);
                getAmountList();
                Log.d("TTTTele", "onResume: resume");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the same shortage rule as redeemCoupons2 but reads the balance from point and acts
     * on the result. A shortage shows a long toast; a balance of 300 with amount 100 reports 200
     * points short. An affordable amount opens a dialog that asks for a phone number.
     */
    public void redeemCoupons(String amount) {
        try {
            int currentPoint = Integer.parseInt(point);
            int reqAmount = Integer.parseInt(amount);
            int pointNeeded = reqAmount * 5;

            if (currentPoint < pointNeeded && pointNeeded > 500) {
                int requiredPoints = pointNeeded - currentPoint;
                String shortageMsg = "You are short by "+requiredPoints+" points to start redeeming amount.";

                Toast.makeText(context.getContext(),shortageMsg, Toast.LENGTH_LONG).show();
            } else if (currentPoint < 500) {
                int requiredPoints = 500 - currentPoint;
                String shortageMsg = "You are short by "+requiredPoints+" points to start redeeming amount.";

                Toast.makeText(context.getContext(),shortageMsg, Toast.LENGTH_LONG).show();
            } else {
                Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
                dialog.setContentView(R.layout.popup_paytm_wallet);

                TextView header = dialog.findViewById(R.id.header);
                EditText footer = dialog.findViewById(R.id.footer);
                TextView button1 = dialog.findViewById(R.id.btn1);
                TextView errorText = dialog.findViewById(R.id.errorText);
                TextView button2 = dialog.findViewById(R.id.btn2);
                LinearLayout mainBox = dialog.findViewById(R.id.mainBox);

                mainBox.setOnClickListener(null);
                // Prefills the phone field with the user's stored contact number and puts the
                // cursor at its end; without a user or a number the field keeps the layout's
                // content.
                if (currentUser != null) {
                    String phone = currentUser.getContactNo();
                    if (phone != null) {
                        footer.setText(phone);
                        footer.setSelection(footer.getText().length());
                    }
                }

                // Closes the dialog without any validation and hides any error line.
                button1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        errorText.setVisibility(View.GONE);
                    }
                });
                // Accepts the number only when Utils.isValidMobile passes; otherwise the error
                // line is shown and the dialog stays open.
                button2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            String mobileNumber = footer.getText().toString();

                            if (!Utils.isValidMobile(mobileNumber)) {
                                errorText.setText("Please enter a valid paytm registered phone number.");
                                errorText.setVisibility(View.VISIBLE);
                            } else {
                                dialog.dismiss();
                                errorText.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
                // Hides the error line as soon as the number is edited, so an old message is not
                // shown beside new input.
                footer.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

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
                    public void afterTextChanged(Editable editable) {

                    }
                });
                // Back presses and outside taps do not close the dialog; only the two buttons
                // dismiss it.
                dialog.setCancelable(false);
                dialog.show();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayToast(String str) {
        try {
            Toast.makeText(getActivity(), str, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests wallet details for the user id from GlobalDataService; getWalletDetailsListener
     * handles the result and sets totalBalance and the balance text.
     */
    private void getWalletDetails() {
        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            Log.d("WALLET_DATA", "onFetchComplete: " + params);

            phpApiRequest.request(getActivity(), params, getWalletDetailsListener, "LYKWallet/getWalletDetails_v1", "gtalteal");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears any menu items already present before inflating menu_main, so this screen shows only
     * that menu's items; the menu is kept so onStop can empty it.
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
     * Only the search item is handled: it logs a ClickSearch analytics event and opens the search
     * screen with screen name ct, on the back stack. Every item then falls through to the
     * superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int nId = item.getItemId();
            if (nId == R.id.search) {
                GlobalDataService.getInstance().hitApxorAnalytics("ClickSearch", new JSONObject());
                SearchNewFragment searchFragment = new SearchNewFragment();
                searchFragment.setScreenName("ct");
                fragmentPush(searchFragment, false, true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Empties the stored menu when the fragment stops; onCreateOptionsMenu fills it again when the
     * menu is next created.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (topMenu != null) {
            topMenu.clear();
        }
    }

    /**
     * Replaces the container's fragment like pushFragments1, but with shouldAdd false it commits
     * without popping the back stack. It has no try block, so a null activity throws to the
     * caller.
     */
    public void fragmentPush(Fragment fragment, boolean shouldAnimate,
                             boolean shouldAdd, String tag                     ){
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();
        ft.replace(R.id.realtabcontent, fragment, tag);
        if (shouldAdd)
            ft.addToBackStack("tagActivityStack").commit();
        else {
            ft.commit();
        }
    }

    /**
     * Marks paymentInfo with type unsuccessfull and requests the user's wallet status;
     * walletStatusUnsuccessfulListener then picks the next screen. Only JSONException is caught
     * here.
     */
    public void paymentUnsuccessfullProcess(){
        try{
            paymentInfo.setType("unsuccessfull");
            JSONObject obj = new JSONObject();
            obj.put("userId", GlobalDataService.getInstance().getEncUserId());
            SimpleJSONApiRequest jsonApiRequest = new SimpleJSONApiRequest();
            jsonApiRequest.request(getActivity(), obj, walletStatusUnsuccessfulListener, "LYKWallet/getUserWalletStatus");
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts a redeem of amount: it records type paytm and the amount in paymentInfo, then
     * requests the wallet status, and walletStatusListenter chooses between verification and the
     * payment screen. paymentInfo must already exist, so onCreateView must have run.
     */
    public void paymentProcess(String amount){
        try {
            paymentInfo.setType("paytm");
            paymentInfo.setAmount(amount);
            Log.d("REDEEM", "onFetchComplete: " +new Gson().toJson(paymentInfo));
            JSONObject obj = new JSONObject();
            obj.put("userId", GlobalDataService.getInstance().getEncUserId());

            SimpleJSONApiRequest jsonApiRequest = new SimpleJSONApiRequest();
            jsonApiRequest.request(getActivity(), obj, walletStatusListenter, "LYKWallet/getUserWalletStatus");

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Routes by the smsVerified and emaillVerified strings. An SMS flag of 0 opens phone
     * verification whatever the email flag is. SMS 1 with email 0 opens email verification. Both
     * set to 1 opens the unsuccessful redeem screen. Missing keys or other values leave the screen
     * as it is.
     */
    FetchObjectListener walletStatusUnsuccessfulListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            // The progress dialog shown here is dismissed first on completion and on failure.
            RequestQueueService.showProgressDialog(getActivity());
        }
        @Override
        public void onFetchComplete(JSONObject data) {
            RequestQueueService.cancelProgressDialog();
            try {
                if (data.has("smsVerified") && data.has("emaillVerified")) {
                    String smsVerified = data.getString("smsVerified");
                    String emaillVerified = data.getString("emaillVerified");
                    if (smsVerified.equalsIgnoreCase("0") && emaillVerified.equalsIgnoreCase("0")) {
                        VerifyPhoneNumberFragment verifyEmailIdFragment = new VerifyPhoneNumberFragment();
                        verifyEmailIdFragment.setPaymentInfo(paymentInfo);
                        pushFragments(verifyEmailIdFragment, false, true, null);
                    } else if (smsVerified.equalsIgnoreCase("1") && emaillVerified.equalsIgnoreCase("0")) {
                        VerifyEmailIdFragment verifyEmailIdFragment = new VerifyEmailIdFragment();
                        Log.d("checkkP",  "onFetchComplete: "+new Gson().toJson(paymentInfo));
                        verifyEmailIdFragment.setPaymentInfo(paymentInfo);
                        pushFragments(verifyEmailIdFragment, false, true, null);
                    } else if (smsVerified.equalsIgnoreCase("0") && emaillVerified.equalsIgnoreCase("1")) {
                        VerifyPhoneNumberFragment verifyPhoneNumberFragment = new VerifyPhoneNumberFragment();
                        Log.d("checkkP",  "onFetchComplete: "+new Gson().toJson(paymentInfo));
                        verifyPhoneNumberFragment.setPaymentInfo(paymentInfo);
                        pushFragments(verifyPhoneNumberFragment, false, true, null);
                    } else if (smsVerified.equalsIgnoreCase("1") && emaillVerified.equalsIgnoreCase("1")) {
                       unsuccessfulPopup();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        @Override
        public void onFetchFailure(String msg) {
            try {
                RequestQueueService.cancelProgressDialog();
                // Shows the server's message after closing the progress dialog; paymentInfo keeps
                // the type set before the request.
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> extraData) {

        }
    };

    /**
     * Uses the same routing as walletStatusUnsuccessfulListener, except that with both flags set
     * to 1 it opens PopupPaytmWallet2Fragment with paymentInfo to continue the payment.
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
                // A response without both flags, or with values other than 0 and 1, navigates
                // nowhere; the progress dialog has already been dismissed by then.
                if (data.has("smsVerified") && data.has("emaillVerified")) {
                    String smsVerified = data.getString("smsVerified");
                    String emaillVerified = data.getString("emaillVerified");
                    if (smsVerified.equalsIgnoreCase("0") && emaillVerified.equalsIgnoreCase("0")) {
                        VerifyPhoneNumberFragment verifyEmailIdFragment = new VerifyPhoneNumberFragment();
                        verifyEmailIdFragment.setPaymentInfo(paymentInfo);
                        pushFragments(verifyEmailIdFragment, false, true, null);
                    } else if (smsVerified.equalsIgnoreCase("1") && emaillVerified.equalsIgnoreCase("0")) {
                        VerifyEmailIdFragment verifyEmailIdFragment = new VerifyEmailIdFragment();
                        Log.d("checkkP",  "onFetchComplete: "+new Gson().toJson(paymentInfo));
                        verifyEmailIdFragment.setPaymentInfo(paymentInfo);
                        pushFragments(verifyEmailIdFragment, false, true, null);
                    } else if (smsVerified.equalsIgnoreCase("0") && emaillVerified.equalsIgnoreCase("1")) {
                        VerifyPhoneNumberFragment verifyPhoneNumberFragment = new VerifyPhoneNumberFragment();
                        Log.d("checkkP",  "onFetchComplete: "+new Gson().toJson(paymentInfo));
                        verifyPhoneNumberFragment.setPaymentInfo(paymentInfo);
                        pushFragments(verifyPhoneNumberFragment, false, true, null);
                    } else if (smsVerified.equalsIgnoreCase("1") && emaillVerified.equalsIgnoreCase("1")) {
                        PopupPaytmWallet2Fragment popupPaytmWalletFragment = new PopupPaytmWallet2Fragment();
                        popupPaytmWalletFragment.setPaymentInfo(paymentInfo);
                        pushFragments(popupPaytmWalletFragment, false, true, null);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                RequestQueueService.cancelProgressDialog();
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> extraData) {

        }
    };
    /**
     * Stacks RedeemUnsuccessfulFragment over this screen on the back stack; the unsuccessful flow
     * calls it once both verification flags are set.
     */
    public void unsuccessfulPopup(){
        try {
            RedeemUnsuccessfulFragment redeemUnsuccessfulFragment = new RedeemUnsuccessfulFragment();
            pushFragments(redeemUnsuccessfulFragment, false, true, null);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
