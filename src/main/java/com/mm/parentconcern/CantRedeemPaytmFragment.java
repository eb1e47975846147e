package com.mm.parentconcern;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.RedeemNowPaytmAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.SearchNewFragment;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Paytm version of the wallet screen. The balance and the list of redeem amounts come from two
 * separate requests started together.
 */
public class CantRedeemPaytmFragment extends TagsBaseFragment {

    RecyclerView redeemNowView;
    RedeemNowPaytmAdapter redeemNowAdapter;
    CantRedeemPaytmFragment mContext;
    ImageView backBtn;
    TextView totalPointText;
    private Menu topMenu;
    ArrayList<String> amountList;
    /**
     * A successful reply here does not hide the loader; the amount-list reply or a failure does.
     */
    FetchObjectListener getWalletDetailsListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> successResponse) {
            // do nothing
        }

        @Override
        public void onFetchComplete(JSONObject completeResponse) {
            try {
                Log.d("WALLET_DATA", "onFetchComplete: " + completeResponse.toString());
                if (completeResponse != null) {
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    JSONArray data = new JSONArray();
                    // A missing "details" array throws and skips the balance update, as in the
                    // PayPal screen.
                    data = completeResponse.getJSONArray("details");
                    if (completeResponse.has("TotalBalance")) {
                        String points = completeResponse.getString("TotalBalance");
                        if (points != null) {
                            totalPointText.setText(points + " LYK Coins Earned");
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
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cant_redeem_paytm, container, false);
        TagsActivity.showTab(false, 0);
        redeemNowView = rootView.findViewById(R.id.redeemNowView);
        backBtn = rootView.findViewById(R.id.backBtn);
        totalPointText = rootView.findViewById(R.id.totalpointText);
        // The list is reset only here, once per view creation.
        amountList = new ArrayList<>();
        mContext = this;
        getWalletDetails();
        // Both requests show the shared loader, and whichever callback runs last decides whether
        // it stays visible.
        getAmountList();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        redeemNowView.setLayoutManager(layoutManager);
        TagsActivity.showHideBar(true);
        // redeemNowAdapter is still null at this point, so the list stays empty until
        // amountListListener installs an adapter.
        redeemNowView.setAdapter(redeemNowAdapter);
        TagsActivity.showHideBar(true);
        setHasOptionsMenu(true);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return rootView;
    }

    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate,
                              boolean shouldAdd, String backstack) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.realtabcontent, fragment, backstack);
            if (shouldAdd)
                ft.addToBackStack(null).commit();
            else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == R.id.search) {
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


    @Override
    public void onStop() {
        super.onStop();

        if (topMenu != null) {
            topMenu.clear();

        }
    }

    public void fragmentPush(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String backstack) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment, backstack);
        if (shouldAdd)
            ft.addToBackStack("tagActivityStack").commit();
        else
            ft.commit();
    }

    FetchObjectListener amountListListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> successResponse) {

        }

        @Override
        public void onFetchComplete(JSONObject completeResponse) {
            try {
                TagsActivity.showLoader(false);
                if (completeResponse != null) {
                    // The amounts are fixed. The reply is checked only for being non-null; its
                    // contents are not read. Each successful reply appends the same four values
                    // again.
                    amountList.add("100");
                    amountList.add("200");
                    amountList.add("300");
                    amountList.add("400");
                    // A new adapter is built around the same list and replaces any earlier one on
                    // the view.
                    redeemNowAdapter = new RedeemNowPaytmAdapter(mContext, amountList);
                    redeemNowView.setAdapter(redeemNowAdapter);
                    redeemNowAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                // The server's failure message is shown to the user as an alert.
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

    private void getWalletDetails() {
        try {
            PhpApiRequest request = new PhpApiRequest();
            JSONObject object = new JSONObject();
            object.put("userId", GlobalDataService.getInstance().getEncUserId());
            Log.d("WALLET_DATA", "onFetchComplete: " + object.toString());
            request.request(getActivity(), object, getWalletDetailsListener, "LYKWallet/getWalletDetails_v1", "gtalteal");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getAmountList() {
        try {
            JSONObject object = new JSONObject();
            object.put("userId", GlobalDataService.getInstance().getEncUserId());
            PhpApiRequest request = new PhpApiRequest();
            // The endpoint path and the final argument are passed to PhpApiRequest as given.
            request.request(getActivity(), object, amountListListener, "LYKWallet/getPaytmAmountList", "gtatAonLs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
