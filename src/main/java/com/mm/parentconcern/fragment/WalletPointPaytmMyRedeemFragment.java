/*
 * Shows the user's past payment transactions in a list, or an empty-state box when there are none.
 * onCreateView inflates the layout, wires the two buttons and calls createList. createList
 * attaches an adapter over an empty amountList and then calls getAmountList to request the first
 * page from the Node API. The amountListListener callbacks toggle the shared loader, turn each
 * returned record into a PaytmModel appended to amountList, notify the adapter on the UI thread,
 * and finally let showHideNoData choose which view to show. The stored point is only forwarded to
 * the screen that tabChatBtn opens.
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
import com.mm.parentconcern.adapter.PaytmTransactionListAdapter;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.PaytmModel;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletPointPaytmMyRedeemFragment extends TagsBaseFragment {

    private View mView;
    /**
     * Holds this fragment itself; createList passes it to the adapter's constructor as the second
     * argument.
     */
    private WalletPointPaytmMyRedeemFragment context;

    private RelativeLayout noDataFoundBox;

    private RecyclerView amountListView;
    /**
     * Filled only by amountListListener. createList passes this list to the adapter's constructor,
     * and the listener notifies the adapter after appending to it.
     */
    private ArrayList<PaytmModel> amountList;

    private LinearLayout tabChatBtn;

    /**
     * Wallet point string supplied through setPoint before the fragment is shown. This screen only
     * forwards it when tabChatBtn opens another fragment.
     */
    private String point;
    private ImageView backArrow;

    private PaytmTransactionListAdapter paytmTransactionListAdapter;
    /**
     * Paging window sent with every request: offset 0 and 10 records. Both are final, so only the
     * first ten transactions are ever requested.
     */
    private final int start = 0;
    private final int limit = 10;
    private LinearLayoutManager linearLayoutManager;

    public void setPoint(String point) {
        this.point = point;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_wallet_point_paytm_my_redeem, container, false);

        context = this;

        // Both static TagsActivity calls pass false. They change activity-wide state, not this
        // layout.
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);

        noDataFoundBox = (RelativeLayout) mView.findViewById(R.id.noDataFoundBox);
        amountListView = (RecyclerView) mView.findViewById(R.id.amountListView);
        tabChatBtn = (LinearLayout) mView.findViewById(R.id.tabChatBtn);
        backArrow = (ImageView) mView.findViewById(R.id.backArrow);

        tabChatBtn.setOnClickListener(tabChatBtnListener);
        backArrow.setOnClickListener(backArrowListener);

        // Must run after amountListView and noDataFoundBox are looked up, because the request it
        // starts ends in showHideNoData, which touches both views.
        createList();
        return mView;
    }

    private void createList() {
        try {
            // A fresh list is made each time the view is created, so a recreated view starts empty
            // instead of appending the records again.
            amountList = new ArrayList<>();
            paytmTransactionListAdapter = new PaytmTransactionListAdapter(amountList, context);
            linearLayoutManager = new LinearLayoutManager(getActivity());
            amountListView.setLayoutManager(linearLayoutManager);
            amountListView.setAdapter(paytmTransactionListAdapter);
            // This notify runs while the list is still empty; records only appear after the
            // network callback notifies again.
            paytmTransactionListAdapter.notifyDataSetChanged();
            // Called last so the adapter is attached before any response can append to amountList.
            getAmountList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    View.OnClickListener tabChatBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Opens WalletPointPaytmFragment with the same point. shouldAdd true puts this
                // screen on the back stack, so back returns here.
                WalletPointPaytmFragment fragment = new WalletPointPaytmFragment();
                fragment.setPoint(point);
                pushFragments(fragment, false, true, null);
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

    private void getAmountList() {
        try {
            JSONObject params = new JSONObject();
            // The request body is the user id from GlobalDataService plus paging, for example
            // {userId, start: 0, limit: 10}.
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("start", start);
            params.put("limit", limit);

            // Results arrive through amountListListener. Its onFetchStart shows the loader, and
            // onFetchComplete or onFetchFailure hides it.
            new NODEApiRequest().request(getActivity(), params, amountListListener, "ptmtxns");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener amountListListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject response) {
            // The outer try/finally makes showHideNoData run after every completed fetch, even
            // when the inner block throws while parsing.
            try {
                try {
                    TagsActivity.showLoader(false);
                    // IDENTITY naming means payRequest keys must match PaytmModel field names
                    // exactly, with no case conversion.
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    // Only the presence of success is checked, not its value. A response missing
                    // success or txns adds nothing and skips the adapter notify, so the empty box
                    // is shown.
                    if (response.has("success") && response.has("txns")) {
                        JSONArray txnsJsonArray = response.getJSONArray("txns");
                        if (txnsJsonArray.length() > 0) {
                            for (int i = 0; i < txnsJsonArray.length(); i++) {
                                // Each record must carry userId, txnTime, checksumhash,
                                // payRequest, and payResponse with status, statusCode and
                                // statusMessage. A missing key throws and ends the loop, and
                                // records added before it stay in amountList.
                                JSONObject txnsObject = txnsJsonArray.getJSONObject(i);
                                String userId = txnsObject.getString("userId");
                                long txnTime = txnsObject.getLong("txnTime");
                                String checksumhash = txnsObject.getString("checksumhash");

                                JSONObject payRequest = txnsObject.getJSONObject("payRequest");
                                JSONObject payResponse = txnsObject.getJSONObject("payResponse");

                                String status = payResponse.getString("status");
                                String statusCode = payResponse.getString("statusCode");
                                String statusMessage = payResponse.getString("statusMessage");

                                // Fields come from payRequest first. The record-level and
                                // payResponse values are set afterwards, so they replace any
                                // same-named value parsed from payRequest.
                                PaytmModel paytmModel = gson.fromJson(payRequest.toString(), PaytmModel.class);
                                paytmModel.setUserId(userId);
                                paytmModel.setTxnTime(txnTime);
                                paytmModel.setChecksumhash(checksumhash);
                                paytmModel.setStatus(status);
                                paytmModel.setStatusCode(statusCode);
                                paytmModel.setStatusMessage(statusMessage);
                                amountList.add(paytmModel);
                            }
                        }
                        // runOnUiThread runs the notify at once when already on the UI thread,
                        // otherwise it posts the notify there.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    paytmTransactionListAdapter.notifyDataSetChanged();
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

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> vars) {

        }
    };

    /**
     * Chooses between the list and noDataFoundBox by list size. A null list or zero records hides
     * the list and shows the box.
     */
    private void showHideNoData() {
        try {
            if (amountList != null && amountList.size() > 0) {
                amountListView.setVisibility(View.VISIBLE);
                noDataFoundBox.setVisibility(View.GONE);
            } else {
                amountListView.setVisibility(View.GONE);
                noDataFoundBox.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * shouldAnimate is unused; shouldAdd alone picks the mode. With it the new fragment is pushed
     * on "tagActivityStack"; without it the whole back stack is cleared first (inclusive, with a
     * null name).
     */
    public void pushFragments(Fragment f, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            // Needs getActivity() to be non-null. When the fragment is detached this throws, the
            // catch logs it, and no navigation happens.
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Replaces whatever fragment currently sits in realtabcontent, using the given tag
            // (null from every caller here).
            ft.replace(R.id.realtabcontent, f, tag);

            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                // The pop is queued before ft.commit, so the back stack is emptied before the
                // replacement is applied.
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
