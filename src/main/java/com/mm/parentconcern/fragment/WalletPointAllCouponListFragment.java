/*
 * Lists the coupons that can be bought with wallet points and lets the user redeem one. On each
 * resume with an empty list, getCouponList posts the user id and point to the server, and
 * couponListListener turns the "products" array into WalletCoupon objects, sorts them by name and
 * hands them to a new CouponListAdapter together with currency and point. redeemCoupon posts a
 * redemption, and couponRedeemListener shows a confirmation dialog that leads to the my-coupons
 * screen. setPoint must be called before the fragment is shown, because the fetch, the adapter and
 * the my-coupons screen all read point.
 */
package com.mm.parentconcern.fragment;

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
import com.mm.parentconcern.adapter.CouponListAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.model.WalletCoupon;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class WalletPointAllCouponListFragment extends TagsBaseFragment {
    private View                mView;
    private RecyclerView couponListView;
    private RelativeLayout      noDataFoundBox;
    /**
     * Null until the first onResume, then filled by couponListListener. A non-empty list makes
     * onResume reuse it instead of fetching again.
     */
    public  ArrayList<WalletCoupon> couponList;
    private  CouponListAdapter couponListAdapter;
    private LinearLayoutManager linearLayoutManager;
    private User currentUser;
    /**
     * Stays null unless a fetch response carries "currency"; it is passed to the adapter alongside
     * point.
     */
    private String currency = null;
    /**
     * Set in onCreateView and handed to CouponListAdapter as its owning fragment.
     */
    private WalletPointAllCouponListFragment  context;
    private LinearLayout tabMyCouponBtn;
    /**
     * Sent as "walletPoint" in the fetch and forwarded to the adapter and to
     * WalletPointMyCouponListFragment; null if setPoint was never called.
     */
    private String point;

    /**
     * Must run before onResume, since getCouponList reads point as soon as the fragment resumes.
     */
    public void setPoint(String point) {
        this.point = point;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle extras) {
        mView = inflater.inflate(R.layout.fragment_wallet_point_all_coupon_list, container, false);
        context = this;
        TagsActivity.showHideBar(true);
        TagsActivity.showTab(false, 0);
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        couponListView = (RecyclerView) mView.findViewById(R.id.couponListView);
        noDataFoundBox  = (RelativeLayout) mView.findViewById(R.id.noDataFoundBox);
        tabMyCouponBtn  = (LinearLayout) mView.findViewById(R.id.tabMyCouponBtn);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        // The list's own size does not change with its content, so RecyclerView can skip relayout
        // when items change.
        couponListView.setHasFixedSize(true);
        couponListView.setLayoutManager(linearLayoutManager);
        tabMyCouponBtn.setOnClickListener(myCouponListListener);
        Utils.screenActivity(getActivity(), "Indian user wallet point all rewards tab click");
        return mView;
    }

    @Override
    public void onResume () {
        super.onResume();

        // Returning to this screen with data already loaded rebinds the existing adapter rather
        // than calling the server again.
        if (this.couponList != null && this.couponList.size() > 0) {
            this.couponListView.setAdapter(this.couponListAdapter);
            this.couponListAdapter.notifyDataSetChanged();
        } else {
            // A fresh list is needed because onFetchComplete appends to couponList and never
            // clears it.
            this.couponList  = new ArrayList<>();
            couponListView.setAdapter(this.couponListAdapter);
            getCouponList();
        }
    }

    /**
     * The request runs asynchronously and its result arrives in couponListListener. Any exception
     * here is only printed, so the list stays empty with no message to the user.
     */
    private void getCouponList() {
        try {
            JSONObject paramsMap = new JSONObject();
            paramsMap.put("userId", GlobalDataService.getInstance().getEncUserId());
            paramsMap.put("walletPoint", this.point);

            new PhpApiRequest().request(getActivity(), paramsMap,
                    couponListListener, "LYKWallet/getCouponList", "gtcuoLs");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the my-coupons list with the same point. Because it is added to the back stack,
     * pressing back returns here.
     */
    View.OnClickListener myCouponListListener  = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                WalletPointMyCouponListFragment walletPointMyCouponListFragment = new WalletPointMyCouponListFragment();
                walletPointMyCouponListFragment.setPoint(point);
                pushFragments(walletPointMyCouponListFragment, false, true, null);
                Utils.screenActivity(getActivity(), "Indian user wallet point my rewards tab click");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns only the visible text of an HTML fragment, e.g. "<b>10%</b> off" becomes "10% off".
     */
    public static String html2text(String html) {
        return Jsoup.parse(html).text();
    }

    FetchObjectListener couponListListener = new FetchObjectListener() {
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only the loader is hidden; the no-data box and the list keep whatever visibility they
        // had.
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void onFetchComplete(JSONObject obj) {
            try {
                TagsActivity.showLoader(false);
                // IDENTITY naming means each JSON key must match a WalletCoupon field name
                // exactly, or that field stays unset.
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

                // A null response changes nothing on screen apart from the loader already hidden
                // above.
                if (obj != null) {
                    if(obj.has("currency")) {
                        currency = obj.getString("currency");
                    }

                    // When "products" is missing, the no-data box is shown but the list view's
                    // visibility is left unchanged.
                    if(obj.has("products")) {
                        JSONArray couponArr = obj.getJSONArray("products");

                        if(couponArr!= null && couponArr.length() > 0) {
                            noDataFoundBox.setVisibility(View.GONE);
                            couponListView.setVisibility(View.VISIBLE);

                            for (int i = 0; i < couponArr.length(); i++) {
                                // Each array element is serialised back to a string and parsed on
                                // its own by Gson.
                                WalletCoupon couponObj = gson.fromJson(couponArr.getJSONObject(i).toString(), WalletCoupon.class);
                                couponList.add(couponObj);
                            }

                            // Sorts ascending by productName with String.compareTo, which is
                            // case-sensitive: "Zoo" sorts before "apple". If either name is null,
                            // the comparison returns -1.
                            Collections.sort(couponList, new Comparator<WalletCoupon>() {
                                public int compare(WalletCoupon p1, WalletCoupon p2) {
                                    String name1 = p1.getProductName();
                                    String name2 = p2.getProductName();

                                    if (name1 != null && name2 != null) {
                                        return name1.compareTo(name2);
                                    }
                                    return -1;
                                }
                            });

                            // A new adapter is built for every successful response, and
                            // setCouponList then passes it the same list, currency and point
                            // again.
                            couponListAdapter = new CouponListAdapter(couponList, context, currency, point);
                            couponListAdapter.setCouponList(couponList, currency, point);
                            couponListView.setAdapter(couponListAdapter);
                            couponListAdapter.notifyDataSetChanged();
                        } else {
                            noDataFoundBox.setVisibility(View.VISIBLE);
                            couponListView.setVisibility(View.GONE);
                        }
                    } else {
                        noDataFoundBox.setVisibility(View.VISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        public void onCompleteNetworkInteraction(Map<String, ?> obj) {}
    };

    /**
     * Puts fragment into the realtabcontent container in place of the current one. When shouldAdd
     * is true, the change goes on the "tagActivityStack" back stack. Otherwise the whole back
     * stack is cleared first.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, so back
                // cannot reach earlier screens.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a redemption in which couponPoint is sent as "amount" and couponCode as
     * "contentProvider". The result is handled by couponRedeemListener.
     */
    public void redeemCoupon(String couponCode, String couponPoint, String imageUrl, String couponName) {
        try {
            JSONObject paramsMap = new JSONObject();
            paramsMap.put("userId", GlobalDataService.getInstance().getEncUserId());
            paramsMap.put("amount", couponPoint);
            paramsMap.put("contentProvider", couponCode);
            // currentUser is loaded in onCreateView, so this method needs the view to have been
            // created first.
            paramsMap.put("userName", currentUser.getFirstName());
            paramsMap.put("imageUrl", imageUrl);
            paramsMap.put("productName", couponName);

            new PhpApiRequest().request(getActivity(), paramsMap,
                    couponRedeemListener, "LYKWallet/redeemCoupon", "rdmcpn");
            Utils.screenActivity(getActivity(), "Indian user redeem button click from all rewards");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Start and failure do nothing, so a redemption shows no loader and gives no feedback if it
     * fails.
     */
    FetchObjectListener couponRedeemListener = new FetchObjectListener() {
        public void onFetchStart() {
        }

        public void onFetchFailure(String msg) {
        }

        public void onFetchComplete(JSONObject jsonObject) {
            try {
                // The dialog appears for any completed response; jsonObject is never read.
                final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
                dialog.setContentView(R.layout.redeem_ok_popup);
                TextView header = (TextView) dialog.findViewById(R.id.header);
                TextView footer = (TextView) dialog.findViewById(R.id.footer);
                TextView btn1   = (TextView) dialog.findViewById(R.id.btn1);
                LinearLayout outBox   = (LinearLayout) dialog.findViewById(R.id.outBox);
                LinearLayout mainBox   = (LinearLayout) dialog.findViewById(R.id.mainBox);

                btn1.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Refreshes the list before leaving for the my-coupons screen, which is
                        // added to the back stack.
                        couponListAdapter.notifyDataSetChanged();

                        WalletPointMyCouponListFragment walletPointMyCouponListFragment = new WalletPointMyCouponListFragment();
                        walletPointMyCouponListFragment.setPoint(point);
                        pushFragments(walletPointMyCouponListFragment, false, true, null);
                    }
                });

                // Not cancelable, so the back key and taps outside the dialog do nothing; only
                // btn1 closes it.
                dialog.setCancelable(false);
                dialog.show();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        public void onCompleteNetworkInteraction(Map<String, ?> jsonObject) {
        }
    };
}
