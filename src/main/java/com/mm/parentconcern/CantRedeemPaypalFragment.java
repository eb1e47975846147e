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
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.SearchNewFragment;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wallet screen showing the coin balance above a redeem list. The balance comes from one request
 * fired in onCreateView.
 */
public class CantRedeemPaypalFragment extends TagsBaseFragment {

    RecyclerView redeemNowView;
    RedeemNowPaypalAdapter redeemNowAdapter;
    CantRedeemPaypalFragment mContext;
    ImageView backBtn;
    TextView totalPointText;
    private Menu topMenu;
    /**
     * Both onFetchComplete and onFetchFailure hide the loader here.
     */
    FetchObjectListener getWalletDetailsListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> successResponse) {
            // do nothing
        }

        @Override
        public void onFetchComplete(JSONObject completeResponse) {
            try {
                TagsActivity.showLoader(false);
                // toString runs before the null check, so a null reply throws here, lands in the
                // catch, and leaves the label unchanged.
                Log.d("WALLET_DATA", "onFetchComplete: " + completeResponse.toString());
                if (completeResponse != null) {
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    JSONArray data = new JSONArray();
                    // getJSONArray throws when "details" is absent, which skips the balance update
                    // even if TotalBalance is present.
                    data = completeResponse.getJSONArray("details");
                    // A reply without TotalBalance shows zero rather than keeping earlier text.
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
        View rootView = inflater.inflate(R.layout.fragment_cant_redeem_paypal, container, false);
        TagsActivity.showTab(false, 0);
        redeemNowView = rootView.findViewById(R.id.redeemNowView);
        backBtn = rootView.findViewById(R.id.backBtn);
        totalPointText = rootView.findViewById(R.id.totalpointText);
        mContext = this;
        // The reply arrives later through the listener. totalPointText is assigned above, so the
        // callback can write to it.
        getWalletDetails();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        redeemNowView.setLayoutManager(layoutManager);
        redeemNowAdapter = new RedeemNowPaypalAdapter(mContext);
        TagsActivity.showHideBar(true);
        redeemNowView.setAdapter(redeemNowAdapter);
        TagsActivity.showHideBar(true);
        // Without this, onCreateOptionsMenu is not called for this fragment.
        setHasOptionsMenu(true);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        return rootView;
    }

    /**
     * Adds on top of the current fragment. When shouldAdd is false, the whole back stack is popped
     * first, so Back no longer returns through earlier screens. shouldAnimate is not read.
     */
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
            // Clears items left by the activity or a previous fragment before inflating this menu,
            // so they don't appear twice.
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

        // Clearing on stop keeps these items from showing on the next screen before it inflates
        // its own menu.
        if (topMenu != null) {
            topMenu.clear();

        }
    }

    /**
     * Unlike pushFragments, this replaces the container contents and records the step under
     * "tagActivityStack", so Back returns here.
     */
    public void fragmentPush(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String backstack) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment, backstack);
        if (shouldAdd)
            ft.addToBackStack("tagActivityStack").commit();
        else
            ft.commit();
    }

    private void getWalletDetails() {
        try {
            PhpApiRequest request = new PhpApiRequest();
            JSONObject object = new JSONObject();
            object.put("userId", GlobalDataService.getInstance().getEncUserId());
            Log.d("WALLET_DATA", "onFetchComplete: " + object.toString());
            request.request(getActivity(), object, getWalletDetailsListener, "LYKWallet/getWalletDetails_v1","gtalteal");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
