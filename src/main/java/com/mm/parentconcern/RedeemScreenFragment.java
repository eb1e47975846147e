/*
 * Shows the user's coin wallet. It asks the server for the balance and displays it as a coin
 * count, a bar position and a rupee or dollar value, and it offers Paytm or PayPal redemption
 * based on the user's country ISO code. Data runs from getWalletDetails through the shared
 * getWalletDetailsListener, which writes the balance into point and the views, and the PayPal
 * button hands point to the next screen. countryIso, set once in onCreateView, decides both the
 * button choice and the currency wording, and the search menu item opens search through
 * fragmentPush.
 */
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
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.SearchNewFragment;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.fragment.WalletPointPaypal2Fragment;
import com.mm.parentconcern.fragment.WalletPointPaytm2Fragment;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RedeemScreenFragment extends TagsBaseFragment {
    SeekBar pointBar;

    TextView totalpointsText;
    TextView totalCoins;
    ImageView paypalBtn;
    ImageView paytmBtn;

    TextView redeemPoint;
    /**
     * This is the balance string from the last completed fetch, and it stays null until one has
     * finished.
     */
    private String point;
    private User currentUser;
    private String countryIso, currentCountryIso;
    private Menu topMenu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_redeem_screen, container, false);

        TagsActivity.showTab(false, 0);
        pointBar = (SeekBar) view.findViewById(R.id.pointBar);
        totalpointsText = (TextView) view.findViewById(R.id.totalpointText);
        totalCoins = (TextView) view.findViewById(R.id.totalcoins);

        // The bar is disabled so the user can't drag it, and it only reflects the balance set when
        // a fetch completes.
        pointBar.setEnabled(false);
        TagsActivity.showHideBar(true);

        // The balance reaches the screen only through getWalletDetailsListener, which reads
        // totalpointsText, totalCoins, pointBar and countryIso.
        getWalletDetails();
        // mutate gives this bar its own thumb drawable, so making it transparent does not change
        // other views that share the same drawable.
        pointBar.getThumb().mutate().setAlpha(0);

        paypalBtn = (ImageView) view.findViewById(R.id.paypalBtn);
        paytmBtn = (ImageView) view.findViewById(R.id.paytmBtn);
        redeemPoint = (TextView) view.findViewById(R.id.redeemPoint);
        currentUser = GlobalDataService.getInstance().getCurrentUser();

        // IN shows only the Paytm button and US or GB show only PayPal. Any other code, or a null
        // code caught below, leaves both buttons as the layout sets them.
        countryIso = currentUser.getCountryISO();
        currentCountryIso = countryIso;
        try {
            if (countryIso.equalsIgnoreCase("IN")) {
                paytmBtn.setVisibility(View.VISIBLE);
                paypalBtn.setVisibility(View.GONE);

            } else if (countryIso.equalsIgnoreCase("US") || countryIso.equalsIgnoreCase("GB")) {
                Log.d("country", "onCreateView: " + countryIso);
                paytmBtn.setVisibility(View.GONE);
                paypalBtn.setVisibility(View.VISIBLE);


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


        try {
            // US and GB share the us_wallet_point string, and other codes leave the label as the
            // layout sets it.
            if (countryIso.equalsIgnoreCase("IN")) {
                redeemPoint.setText(getResources().getText(R.string.wallet_point));
            } else if (countryIso.equalsIgnoreCase("US")) {
                redeemPoint.setText(getResources().getText(R.string.us_wallet_point));

            } else if (countryIso.equalsIgnoreCase("GB")) {
                redeemPoint.setText(getResources().getText(R.string.us_wallet_point));

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        paypalBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    WalletPointPaypal2Fragment walletPointPaypalFragment = new WalletPointPaypal2Fragment();
                    // A fresh fetch starts here, but setPoint gets the value point held from the
                    // last completed fetch, or null if none has finished yet.
                    getWalletDetails();
                    walletPointPaypalFragment.setPoint(point);
                    pushFragments(walletPointPaypalFragment, false, true, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        paytmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The Paytm path refreshes the balance as well, but hands nothing to the next
                    // screen.
                    getWalletDetails();
                    WalletPointPaytm2Fragment walletPointPaytmFragment = new WalletPointPaytm2Fragment();
                    pushFragments(walletPointPaytmFragment, false, true, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        return view;
    }

    /**
     * shouldAdd true adds a back stack entry tagged tagActivityStack. False empties the whole
     * stack before committing, so the new fragment becomes the base screen.
     */
    public void pushFragments(TagsBaseFragment tag, boolean shouldAnimate, boolean shouldAdd, String headerTv) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();

            FragmentTransaction fragmentTransaction = manager.beginTransaction();
            fragmentTransaction.replace(R.id.realtabcontent, tag, headerTv);

            if (shouldAdd) {
                fragmentTransaction.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A single callback serves every getWalletDetails call: onFetchStart shows the loader, and
     * onFetchComplete and onFetchFailure both hide it.
     */
    FetchObjectListener getWalletDetailsListener = new FetchObjectListener() {

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject response) {

            try {
                TagsActivity.showLoader(false);
                Log.d("WALLET_DATA", "onFetchComplete: " + response.toString());
                if (response == null)
                    return;
                new GsonBuilder()
                        .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                        .create();

                new JSONArray();

                // Throws when "details" is missing, skipping the balance update
                response.getJSONArray("details");


                // When TotalBalance is absent, the screen shows zero coins and zero currency, and
                // the bar and point keep their earlier values.
                if (response.has("TotalBalance")) {

                    String TotalBalance = response.getString("TotalBalance");
                    // TotalBalance must be an integer string; a decimal or other text throws
                    // NumberFormatException, which the outer catch takes, and every view keeps its
                    // earlier value.
                    int point = Integer.parseInt(TotalBalance);
                    // The rates use integer arithmetic, 500 coins to 100 rupees and 50 coins to
                    // one dollar, and remainders are dropped. For example, 1250 coins give 125000
                    // / 500 = 250 rupees and 1250 / 50 = 25 dollars, while 49 coins give 9 rupees
                    // and 0 dollars. point * 100 overflows int beyond 21474836 coins.
                    int pointInRs = ((point * 100)) / 500;
                    int inpointdollar = (point / 50);

                    if (TotalBalance != null) {

                        totalpointsText.setText(TotalBalance + " LYK Coins Earned");
                        // The balance is used directly as progress, so the bar's fill depends on
                        // the max set in the layout, and values above it show a full bar.
                        pointBar.setProgress(Integer.parseInt(TotalBalance));
                        // The outer class name is needed because the local int point hides the
                        // field, and this string is what the PayPal button passes on.
                        RedeemScreenFragment.this.point = TotalBalance;
                        try {
                            if (countryIso.equalsIgnoreCase("IN")) {
                                totalCoins.setText("₹" + pointInRs);

                            } else if (countryIso.equalsIgnoreCase("US") || countryIso.equalsIgnoreCase("GB")) {
                                totalCoins.setText("USD " + inpointdollar);


                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }


                    }
                } else {


                    totalpointsText.setText("0 LYK Coins Earned");
                    if (countryIso.equalsIgnoreCase("IN")) {
                        totalCoins.setText("₹ 0");

                    } else if (countryIso.equalsIgnoreCase("US") || countryIso.equalsIgnoreCase("GB")) {
                        totalCoins.setText("USD  0");


                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };


    /**
     * Sends the value of getEncUserId as userId in a JSON body to the wallet details endpoint. The
     * result arrives only through getWalletDetailsListener, and an error while building the
     * request is only logged.
     */
    private void getWalletDetails() {
        try {

            PhpApiRequest walletDetailsRequest = new PhpApiRequest();
            JSONObject requestData = new JSONObject();
            requestData.put("userId", GlobalDataService.getInstance().getEncUserId());
            Log.d("WALLET_DATA", "onFetchComplete: " + requestData);

            walletDetailsRequest.request(getActivity(), requestData, getWalletDetailsListener, "LYKWallet/getWalletDetails_v1", "gtalteal");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        try {
            // Clearing first stops items from another screen being kept alongside menu_main, and
            // keeping the menu in topMenu lets onStop clear it.
            menu.clear();
            inflater.inflate(R.menu.menu_main, menu);
            topMenu = menu;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();

            if (id == R.id.search) {
                // A ClickSearch event is recorded before search opens with the screen name ct.
                GlobalDataService.getInstance().hitApxorAnalytics("ClickSearch", new JSONObject());
                SearchNewFragment searchFragment = new SearchNewFragment();
                searchFragment.setScreenName("ct");
                fragmentPush(searchFragment, false, true, null);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        // This removes this screen's menu items when the fragment stops, so they don't stay in the
        // toolbar.
        if (topMenu != null)
            topMenu.clear();
    }

    /**
     * Unlike pushFragments, this takes any Fragment, never pops the back stack and catches
     * nothing, so a null activity or a failed commit throws to the caller.
     */
    public void fragmentPush(Fragment tag, boolean shouldAnimate, boolean shouldAdd, String headerTv) {

        FragmentManager manager = getActivity().getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.replace(R.id.realtabcontent, tag, headerTv);

        if (shouldAdd) {
            fragmentTransaction.addToBackStack("tagActivityStack").commit();
        } else {
            fragmentTransaction.commit();
        }
    }

}
