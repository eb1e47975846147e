/*
 * Shows the current user's PayPal redemption transactions in a list, with a box that appears when
 * there are none. onCreateView inflates the layout, hides the activity bar and tabs, wires the
 * chat tab and back arrow, then calls createList. createList binds an empty shared list to the
 * adapter and posts a "pypltxns" request. The listener turns each entry of the response's "txns"
 * array into a PaypalModel, appends it to that same list, refreshes the adapter and then sets the
 * empty box's visibility. The chat tab replaces this screen with WalletPointPaypalFragment,
 * passing on the stored point value.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.PaypalTransactionListAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.PaypalModel;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletPointPaypalMyRedeemFragment extends TagsBaseFragment {

    private View mView;
    /**
     * Holds this fragment itself and is handed to the adapter as its context argument, so it must
     * be set before createList runs.
     */
    private WalletPointPaypalMyRedeemFragment context;

    private RecyclerView amountListView;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<PaypalModel> amountList;
    private PaypalTransactionListAdapter paypalTransactionListAdapter;
    private LinearLayout tabChatBtn;
    private ImageView backArrow;
    private RelativeLayout noDataFoundBox;
    /**
     * Only stored here and forwarded to WalletPointPaypalFragment, so setPoint must be called
     * before the chat tab is tapped or null is passed on.
     */
    private String point;
    /**
     * With start fixed at 0 and limit at 10, each request asks for the first ten transactions
     * only.
     */
    private final int start = 0;
    private final int limit = 10;


    public WalletPointPaypalMyRedeemFragment() {
        // Required empty public constructor
    }

    public void setPoint(String point) {
        this.point = point;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_wallet_point_paypal_my_redeem, container,
                false);
        context = WalletPointPaypalMyRedeemFragment.this;

        // Hides the shared activity bar and tab strip each time this view is built.
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);
        noDataFoundBox = mView.findViewById(R.id.noDataFoundBox);
        amountListView = mView.findViewById(R.id.amountListView);
        tabChatBtn = mView.findViewById(R.id.tabChatBtn);
        backArrow = mView.findViewById(R.id.backArrow);

        tabChatBtn.setOnClickListener(tabChatBtnListener);
        backArrow.setOnClickListener(backArrowListener);

        // Runs after amountListView is looked up, because createList sets the layout manager and
        // adapter on it.
        createList();
        return mView;
    }

    private void createList() {
        try {
            // The adapter receives this same list object, so rows the listener later appends
            // appear once notifyDataSetChanged is called.
            amountList = new ArrayList<>();
            paypalTransactionListAdapter = new PaypalTransactionListAdapter(amountList, context);
            linearLayoutManager = new LinearLayoutManager(getActivity());
            amountListView.setLayoutManager(linearLayoutManager);
            amountListView.setAdapter(paypalTransactionListAdapter);
            paypalTransactionListAdapter.notifyDataSetChanged();
            // The request is sent only after the adapter is attached, so the response callback
            // always has a list and adapter to fill.
            getAmountList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getAmountList() {
        try {
            JSONObject postData = new JSONObject();
            // Sends the encrypted user id from GlobalDataService, together with the fixed paging
            // values.
            postData.put("userId", GlobalDataService.getInstance().getEncUserId());
            postData.put("start", start);
            postData.put("limit", limit);
            NODEApiRequest NODEApiRequest = new NODEApiRequest();
            NODEApiRequest.request(getActivity(), postData, amountListListener,
                    "pypltxns");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener tabChatBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                WalletPointPaypalFragment walletPointPaypalFragment = new WalletPointPaypalFragment();
                walletPointPaypalFragment.setPoint(point);
                // shouldAdd is true, so the new screen goes on the back stack and pressing back
                // returns here.
                pushFragments(walletPointPaypalFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener backArrowListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Delegates to the activity's own back handling through its static instance.
                TagsActivity.tagsActivity.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();

            }

        }
    };

    FetchObjectListener amountListListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            try {
                try {
                    TagsActivity.showLoader(false);
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

                    // Both keys must be present, but the value of "success" is not examined. If
                    // either key is missing, the list is left as it was, yet the finally block
                    // still updates the empty box.
                    if (jsonObject.has("success") && jsonObject.has("txns")) {
                        JSONArray ptxns = jsonObject.getJSONArray("txns");
                        if (ptxns.length() > 0) {
                            PaypalModel paypalModel;
                            for (int i = 0; i < ptxns.length(); i++) {
                                // Gson with IDENTITY naming maps JSON keys to PaypalModel fields
                                // by exactly matching names.
                                paypalModel = gson.fromJson(ptxns.getJSONObject(i).toString(),
                                        PaypalModel.class);
                                amountList.add(paypalModel);
                            }
                        }
                        // The adapter refresh is posted through runOnUiThread, so it runs on the
                        // main thread whatever thread delivers this callback.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    paypalTransactionListAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                // Runs even if parsing throws. For example, an empty "txns" array leaves the list
                // at size 0, so the empty box is shown.
                showHideNoData();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void showHideNoData() {
        try {
            // The box is visible when the list is null or empty and hidden once it holds at least
            // one transaction.
            if (amountList != null && amountList.size() > 0) {
                noDataFoundBox.setVisibility(View.GONE);
            } else {
                noDataFoundBox.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces whatever is in R.id.realtabcontent with the given fragment. With shouldAdd false,
     * the whole back stack is popped inclusively before the commit, so the new fragment becomes
     * the bottom entry.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd,
                              String tag) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
