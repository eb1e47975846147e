/*
 * Lists the user's Paytm redemption history and shows an empty-state box when there is nothing to
 * show. createList runs on every view creation. It attaches an adapter over a fresh empty list and
 * then asks a Node endpoint for transactions. amountListListener turns each returned transaction
 * into a PaytmModel: Gson builds it from the request part, and setters copy the outer and response
 * fields. It then refreshes the adapter and toggles the empty-state box.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.PaytmTransactionListAdapter2;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.PaytmModel;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletPointPaytmMyRedeem2Fragment extends TagsBaseFragment {
    private View mView;
    private WalletPointPaytmMyRedeem2Fragment context;
    private ImageView backBtn;

    private PaytmTransactionListAdapter2 paytmTransactionListAdapter;
    private RecyclerView amountListView;
    private ArrayList<PaytmModel> amountList;
    private LinearLayoutManager linearLayoutManager;
    RelativeLayout noDataFoundBox;

    private String point;

    /**
     * Fixed values, so only the first ten transactions are ever requested; nothing moves start
     * forward to load another page.
     */
    private final int start = 0;
    private final int limit = 10;

    public WalletPointPaytmMyRedeem2Fragment() {
        // Required empty public constructor
    }

    public void setPoint(String point) {
        this.point = point;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_wallet_point_paytm_my_redeem2, container, false);
        context = this;

        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);

        amountListView = (RecyclerView) mView.findViewById(R.id.amountListView);
        noDataFoundBox = (RelativeLayout) mView.findViewById(R.id.noDataFoundBox);
        backBtn = (ImageView) mView.findViewById(R.id.backBtn);

        backBtn.setOnClickListener(backBtnListener);

        // Runs on every view creation, so returning from the back stack rebuilds the list from
        // empty and fetches again instead of reusing old rows.
        createList();

        return mView;
    }

    View.OnClickListener backBtnListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                getActivity().onBackPressed();
            } catch (Exception o_O) {
                o_O.printStackTrace();
            }
        }
    };

    /**
     * The adapter is attached before any data arrives, so the listener only has to add items to
     * the same list and notify.
     */
    private void createList() {
        try {
            amountList = new ArrayList<>();

            paytmTransactionListAdapter = new PaytmTransactionListAdapter2(amountList, context);
            linearLayoutManager = new LinearLayoutManager(getActivity());
            amountListView.setLayoutManager(linearLayoutManager);
            amountListView.setAdapter(paytmTransactionListAdapter);
            paytmTransactionListAdapter.notifyDataSetChanged();

            getAmountList();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the encrypted user id with the fixed window (start 0, limit 10). The result is
     * delivered to amountListListener.
     */
    private void getAmountList() {
        try {
            JSONObject postData = new JSONObject();

            String encUserId = GlobalDataService.getInstance().getEncUserId();
            postData.put("userId", encUserId);
            postData.put("start", start);
            postData.put("limit", limit);

            NODEApiRequest nodeApiRequest = new NODEApiRequest();
            nodeApiRequest.request(getActivity(), postData, amountListListener, "ptmtxns");
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener amountListListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {}

        // A null reply makes obj.has throw, and the finally block still runs. The empty-state box
        // then appears if no rows were loaded.
        @Override
        public void onFetchComplete(JSONObject obj) {
            try
            {
                TagsActivity.showLoader(false);
                String status = null;
                String statusCode = null;
                String statusMessage = null;

                // IDENTITY naming means each JSON key in payRequest must match a PaytmModel field
                // name exactly to be filled.
                Gson gson =  new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                        .create();

                // Both "success" and "txns" must be present. Only their presence is checked, not
                // the value of "success".
                if(obj.has("success") && obj.has("txns")) {
                    JSONArray payloadArr = obj.getJSONArray("txns");

                    if(payloadArr.length() > 0) {
                        for (int i = 0; i < payloadArr.length(); i++) {
                            JSONObject payloadObj = payloadArr.getJSONObject(i);

                            String userId = payloadObj.getString("userId");
                            long txnTime = payloadObj.getLong("txnTime");
                            String checksumhash = payloadObj.getString("checksumhash");
                            // Any missing key or wrong type in one transaction throws and ends the
                            // loop. Transactions added before it stay in the list.
                            JSONObject payRequest = payloadObj.getJSONObject("payRequest");

                            JSONObject payResponse = payloadObj.getJSONObject("payResponse");
                            status = payResponse.getString("status");
                            statusCode = payResponse.getString("statusCode");
                            statusMessage = payResponse.getString("statusMessage");

                            // Fields taken from payRequest are filled by Gson. The outer record
                            // and payResponse supply the id, time, checksum and status fields
                            // through setters.
                            PaytmModel tempModel = gson.fromJson(payRequest.toString(), PaytmModel.class);

                            tempModel.setUserId(userId);
                            tempModel.setTxnTime(txnTime);
                            tempModel.setChecksumhash(checksumhash);
                            tempModel.setStatus(status);
                            tempModel.setStatusCode(statusCode);
                            tempModel.setStatusMessage(statusMessage);

                            amountList.add(tempModel);
                        }
                    }
                    // The adapter refresh is posted to the UI thread, so it runs there even if
                    // this callback is delivered on another thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                paytmTransactionListAdapter.notifyDataSetChanged();
                            } catch(Exception e) {e.printStackTrace();}
                        }
                    });
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Runs whether parsing succeeded or threw, so the empty-state box always matches
                // what actually reached the list.
                showHideNoData();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {}

        // A failed request leaves the list empty and the empty-state box in its layout default,
        // with no message shown.
        @Override
        public void onFetchFailure(String msg) {}
    };

    /**
     * Hides the empty-state box only when the list has at least one transaction. A null list shows
     * the box, the same as an empty one.
     */
    private void showHideNoData() {
        try {
            if (amountList != null && amountList.size() > 0) {
                noDataFoundBox.setVisibility(View.GONE);
            } else {
                noDataFoundBox.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
