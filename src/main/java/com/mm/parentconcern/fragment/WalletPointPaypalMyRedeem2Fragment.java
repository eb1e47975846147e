/*
 * Shows the user's PayPal transaction history. When the view is created, createList binds an empty
 * list to the adapter and requests one page from "pypltxns" using the constants start 0 and limit
 * 10. The response handler converts each element of "txns" into a PaypalModel with Gson, appends
 * it, and refreshes the adapter on the UI thread. It then always updates the no-data box, whether
 * parsing succeeded or threw.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.PaypalTransactionListAdapter2;
import com.mm.parentconcern.apiRequest.NODEApiRequest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.PaypalModel;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletPointPaypalMyRedeem2Fragment extends TagsBaseFragment {
    private View mView;
    /**
     * This fragment, passed to the transaction adapter.
     */
    private WalletPointPaypalMyRedeem2Fragment context;

    private PaypalTransactionListAdapter2 paypalTransactionListAdapter;
    RecyclerView amountListView;
    private ArrayList<PaypalModel> amountList;
    private LinearLayoutManager linearLayoutManager;
    private ImageView backArrow;
    private RelativeLayout noDataFoundBox;
    private ImageView backBtn;
    private LinearLayout tabChatBtn;
    private String point;

    /**
     * Both are final, so every call asks for the same first page of at most 10 transactions.
     */
    private final int start = 0;
    private final int limit = 10;

    public void setPoint(String point){
        this.point = point;
    }

    View.OnClickListener backBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                getActivity().onBackPressed();
            }catch (Exception e){e.printStackTrace();}
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_wallet_point_paypal_my_redeem2, container, false);
        amountListView = mView.findViewById(R.id.amountListView);
        backBtn = mView.findViewById(R.id.backBtn);
        noDataFoundBox = mView.findViewById(R.id.noDataFoundBox);

        backBtn.setOnClickListener(backBtnListener);
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false,0);

        context = this;

        // Runs before the view is returned, so the list and adapter exist before any response
        // arrives.
        createList();

        return mView;
    }

    private void createList(){
        try{
            // A fresh list each time the view is built, so returning to this screen refetches
            // instead of appending duplicates.
            amountList = new ArrayList<PaypalModel>();
            paypalTransactionListAdapter = new PaypalTransactionListAdapter2(amountList, context);
            linearLayoutManager = new LinearLayoutManager(getActivity());
            amountListView.setLayoutManager(linearLayoutManager);
            amountListView.setAdapter(paypalTransactionListAdapter);
            paypalTransactionListAdapter.notifyDataSetChanged();
            getAmountList();
        }catch (Exception e){e.printStackTrace();}
    }

    private void getAmountList(){
        try{
            JSONObject request = new JSONObject();
            request.put("userId", GlobalDataService.getInstance().getEncUserId());
            request.put("start",start);
            request.put("limit",limit);

            NODEApiRequest nodeObj = new NODEApiRequest();
            nodeObj.request(getActivity(),request,amountListListener,"pypltxns");

        }catch (Exception e3){e3.printStackTrace();}
    }

    FetchObjectListener amountListListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            try{
                try{
                    TagsActivity.showLoader(false);
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    // The "success" key is only checked for presence, not for its value; without
                    // both keys the list stays empty.
                    if(jsonObject.has("success") && jsonObject.has("txns")){
                        JSONArray receivedArray = jsonObject.getJSONArray("txns");
                        if(receivedArray.length() > 0){
                            for(int i = 0; i< receivedArray.length();i++){
                                JSONObject tempJson = receivedArray.getJSONObject(i);
                                // The IDENTITY policy maps JSON keys to PaypalModel field names
                                // unchanged.
                                PaypalModel paypalModel = gson.fromJson(tempJson.toString(), PaypalModel.class);
                                amountList.add(paypalModel);
                            }
                        }
                        // If the fragment is detached, getActivity() is null; the inner catch
                        // absorbs the error and the finally block still runs.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    paypalTransactionListAdapter.notifyDataSetChanged();
                                }catch (Exception e){e.printStackTrace();}
                            }
                        });
                    }
                }catch (Exception e){e.printStackTrace();}finally {
                    // Runs on success and on any parsing error, so an empty or malformed response
                    // leaves the no-data box visible.
                    showHideNoData();
                }
            }catch (Exception e){e.printStackTrace();}
        }

        @Override
        public void onFetchFailure(String msg) {
            // The no-data box is not updated on failure, so it keeps the state it had before the
            // request.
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
     * Shows the placeholder only when no transactions were added.
     */
    private void showHideNoData(){
        try{
            if(amountList != null && amountList.size() > 0)
                noDataFoundBox.setVisibility(View.GONE);
            else    noDataFoundBox.setVisibility(View.VISIBLE);
        }catch (Exception e){e.printStackTrace();}
    }
}
