/*
 * Shows the list of coupons the user can redeem and lets the user order one. On resume, when no
 * coupons are held yet, it clears the list and posts a request to the server; the response
 * listener turns each JSON entry into a UsaWalletCoupon with Gson, copies one image URL into it,
 * sorts by brand name and builds a new adapter. The adapter is given this fragment, and the public
 * redeemCoupon posts an order for one coupon. A completed order shows a popup whose button opens
 * the "my coupons" fragment, which the tab button also opens. The point value from setPoint and
 * the currentUser read in onCreateView are shared by these paths, so setPoint should come before
 * the fragment is shown and onCreateView must run before redeemCoupon.
 */
package com.mm.parentconcern.fragment.usWalletPoint;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.mm.parentconcern.adapter.UsaCouponListAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.UsaWalletCoupon;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsWalletPointCouponList extends TagsBaseFragment {
    private View mView;
    /**
     * Holds the fragment itself so the anonymous response listener can pass it to the adapter
     * constructor; inside that listener, plain "this" would be the listener.
     */
    private UsWalletPointCouponList context;
    private User currentUser;
    private RecyclerView couponListView;
    private RelativeLayout noDataFoundBox;
    /**
     * Filled only by the fetch listener, which appends to it; onResume swaps in an empty list
     * before each fetch.
     */
    public ArrayList<UsaWalletCoupon> couponList;
    private UsaCouponListAdapter couponListAdapter;
    private LinearLayout tabMyCouponBtn;
    /**
     * Stays null unless setPoint is called; it is forwarded unchanged to the adapter and to every
     * "my coupons" fragment this class opens.
     */
    private String point;
    private LinearLayoutManager linearLayoutManager;
    private String currency = null;

    public void setPoint(String point) {
        this.point = point;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.mView = inflater.inflate(R.layout.fragment_wallet_point_all_coupon_list, container, false);
        context = this;
        TagsActivity.showHideBar(true);
        TagsActivity.showTab(false, 0);

        // Read once here; redeemCoupon reads its email and first name, so a null user makes
        // redeemCoupon throw inside its try block and send nothing.
        currentUser = GlobalDataService.getInstance().getCurrentUser();

        couponListView = (RecyclerView) mView.findViewById(R.id.couponListView);
        noDataFoundBox = (RelativeLayout) mView.findViewById(R.id.noDataFoundBox);
        tabMyCouponBtn = (LinearLayout) mView.findViewById(R.id.tabMyCouponBtn);

        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        // Tells the RecyclerView that item changes do not resize it, so it can skip a layout pass
        // on adapter updates.
        couponListView.setHasFixedSize(true);
        couponListView.setLayoutManager(linearLayoutManager);

        // click
        tabMyCouponBtn.setOnClickListener(myCouponListListener);
        Utils.screenActivity(getActivity(), "Us user wallet all coupon tab click");

        return this.mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The view is rebuilt in onCreateView each time, for example on return from the back
        // stack, so a held non-empty list and its adapter are reattached without a new request. On
        // the first resume the list is null, and an empty earlier result also leads here, so the
        // request repeats on every resume.
        if (couponList != null && couponList.size() > 0 && couponListAdapter != null) {
            couponListView.setAdapter(couponListAdapter);
            couponListAdapter.notifyDataSetChanged();
        } else {
            // A fresh empty list keeps the appending loop in the fetch listener from adding
            // duplicates; the adapter attached just below may still be null at this point.
            couponList = new ArrayList<UsaWalletCoupon>();
            couponListView.setAdapter(couponListAdapter); // set the adapter
            getCouponList();
        }

    }

    // tab my coupons click
    View.OnClickListener myCouponListListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                UsMyWalletCouponListFragment myCouponListFragment = new UsMyWalletCouponListFragment();
                myCouponListFragment.setPoint(point);
                myCouponListFragment.setAllCoupon("y");
                // shouldAdd is true, so the back button returns to this list.
                pushFragments(myCouponListFragment, false, true, null);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void getCouponList() {
        try {
            JSONObject json = new JSONObject();
            json.put("userId", GlobalDataService.getInstance().getEncUserId());
            json.put("currencyCode", "USD");
            json.put("deviceType", "android");
            // The response arrives in couponListListener; the last two arguments are passed
            // through as given.
            new PhpApiRequest().request(getActivity(), json, couponListListener, "LYKWallet/getOthersCouponTango", "tngocp");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // response my couponListListener
    FetchObjectListener couponListListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(false);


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
        public void onFetchComplete(JSONObject data) {
            try {
                TagsActivity.showLoader(false);

                // IDENTITY naming means each JSON key must match a UsaWalletCoupon field name
                // exactly, including case.
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

                if (data != null) {
                    if (data.has("response")) {
                        JSONArray responseArr = data.getJSONArray("response");
                        if (responseArr != null && responseArr.length() > 0) {
                            noDataFoundBox.setVisibility(View.GONE);
                            couponListView.setVisibility(View.VISIBLE);

                            // Each entry is read twice: once by Gson for the plain fields, and
                            // once as a JSONObject for the nested imageUrls object.
                            for (int i = 0; i < responseArr.length(); i++) {
                                String imagePath = "";
                                JSONObject couponJson = responseArr.getJSONObject(i);
                                UsaWalletCoupon coupon = gson.fromJson(couponJson.toString(), UsaWalletCoupon.class);
                                couponList.add(coupon);

                                //json data image
                                if (couponJson.has("imageUrls")) {
                                    // getJSONObject throws if imageUrls is not an object; the
                                    // outer catch then stops the whole parse, so no adapter is
                                    // built.
                                    JSONObject imageData = couponJson.getJSONObject("imageUrls");
                                    // Only this one image size key is read. An item without it
                                    // gets no image URL, and the loop goes on.
                                    if (imageData.has("278w-326ppi")) {
                                        imagePath = imageData.getString("278w-326ppi");
                                        // Relies on the list being empty when the loop began, as
                                        // onResume makes it, so index i is the coupon just added;
                                        // with older items present, i would point at one of them.
                                        couponList.get(i).setImageUrl(imagePath);
                                    }
                                }
                            }

                            // sorting
                            Collections.sort(couponList, new Comparator<UsaWalletCoupon>() {
                                @Override
                                public int compare(UsaWalletCoupon lhs, UsaWalletCoupon rhs) {
                                    String brandName1 = lhs.getBrandName();
                                    String brandName2 = rhs.getBrandName();

                                    // Names are compared case-sensitively, so "Zed" sorts before
                                    // "apple". Coupons without a brand name sort first.
                                    return brandName1 != null && brandName2 != null ?
                                            brandName1.compareTo(brandName2)
                                            : (brandName1 == null ? (brandName2 == null ? 0 : -1) : 1);
                                }
                            });

                            // A new adapter is built on each successful fetch and replaces the one
                            // attached in onResume.
                            couponListAdapter = new UsaCouponListAdapter(couponList, context, currency, point);
                            couponListAdapter.setCouponList(couponList, currency, point);
                            couponListView.setAdapter(couponListAdapter);
                            couponListAdapter.notifyDataSetChanged();

                        } else {
                            // not found data
                            noDataFoundBox.setVisibility(View.VISIBLE);
                            // Only the empty-array case hides the list; the missing-"response"
                            // branch below leaves the list view as it was, and a null response
                            // changes nothing on screen.
                            couponListView.setVisibility(View.GONE);
                        }

                    } else {
                        // not found data
                        noDataFoundBox.setVisibility(View.VISIBLE);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> data) {

        }
    };

    // adapter item redeem button click #my all coupons
    public void redeemCoupon(UsaWalletCoupon  couponGift) {
        try {
            // A null coupon sends no request, but the screen event below is still logged.
            if (couponGift != null) {
                JSONObject json = new JSONObject();
                json.put("userId", GlobalDataService.getInstance().getEncUserId());
                json.put("brandKey", couponGift.getBrandKey());
                json.put("brandName", couponGift.getBrandName());
                json.put("utid", couponGift.getUtid());
                json.put("rewardName", couponGift.getRewardName());
                json.put("currencyCode", couponGift.getCurrencyCode());
                json.put("faceValue", couponGift.getFaceValue());
                json.put("campaign", "LYK WALLET");
                json.put("email", currentUser.getEmail());
                json.put("firstName", currentUser.getFirstName());
                json.put("deviceType", "android");
                // The reply is handled by redeemRequestListener.
                new PhpApiRequest().request(getActivity(), json, redeemRequestListener, "LYKWallet/orderTangoCard", "tngordrcrd");
            }

            Utils.screenActivity(getActivity(), "Us user redeem coupon button click");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Response for activate or redeem coupon
    FetchObjectListener redeemRequestListener = new FetchObjectListener() {

        @Override
        public void onFetchStart() {

        }

        @Override
        public void onFetchFailure(String msg) {
        }

        // The response body is not read, so any completed request shows the same popup.
        @Override
        public void onFetchComplete(JSONObject data) {
            try {

                // getActivity() is null once the fragment is detached; the exception is then
                // caught and no popup appears.
                final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
                dialog.setContentView(R.layout.redeem_ok_popup);

                // cast
                TextView headerText = (TextView) dialog.findViewById(R.id.header);
                TextView footerText = (TextView) dialog.findViewById(R.id.footer);
                TextView btn1 = (TextView) dialog.findViewById(R.id.btn1);
                LinearLayout outBox = (LinearLayout) dialog.findViewById(R.id.outBox);
                LinearLayout mainBox = (LinearLayout) dialog.findViewById(R.id.mainBox);

                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Refreshes the adapter before switching to the "my coupons" fragment with
                        // a back stack entry.
                        couponListAdapter.notifyDataSetChanged();

                        UsMyWalletCouponListFragment myCouponListFragment = new UsMyWalletCouponListFragment();
                        myCouponListFragment.setPoint(point);
                        myCouponListFragment.setAllCoupon("y");
                        pushFragments(myCouponListFragment, false, true, null);
                    }
                });

                // Not cancelable, so the back key does not close the popup; only btn1 dismisses
                // it.
                dialog.setCancelable(false);
                dialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> data) {

        }
    };

    // replaces the tab content with the given fragment, optionally keeping it on the back stack
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {

            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();

            // Puts the new fragment into the realtabcontent container in place of the current one.
            ft.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                // Records the change under a fixed name, so back brings this fragment back.
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                // POP_BACK_STACK_INCLUSIVE with a null name pops every entry first, making the new
                // fragment the root; both calls in this class pass true and never take this
                // branch.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
