/*
 * Lists coupons the user can order, sorted by brand name, and sends an order for a chosen one.
 * onResume either reuses the loaded list and adapter or resets the list and calls getCouponList.
 * couponListListener then parses the reply with Gson, adds image URLs, sorts, and builds the
 * adapter, which receives this fragment with currency and point. redeemCoupon is public and posts
 * an order built from a coupon and the user read in onCreateView. redeemRequestListener shows
 * either the server's message or a confirmation dialog that leads to the user's own coupon list.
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
import com.mm.parentconcern.adapter.UsVisaCouponListAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.UsaWalletCoupon;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsVisaCardCouponListFragment extends TagsBaseFragment {

    /**
     * This fragment, kept so the anonymous listeners can pass it to the adapter; it is set in
     * onCreateView.
     */
    private UsVisaCardCouponListFragment context;
    private View mView;
    public ArrayList<UsaWalletCoupon> couponList;
    private UsVisaCouponListAdapter couponListAdapter;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView couponListView;
    private RelativeLayout noDataFoundBox;
    private LinearLayout tabMyCouponBtn;
    /**
     * Given to the adapter and passed on to the own-coupon screen that is opened from here.
     */
    private String point;
    /**
     * Read from GlobalDataService in onCreateView. redeemCoupon takes the email and first name
     * from it, so orders need to come after the view is created.
     */
    private User currentUser;

    private String currency = null;


    public void setPoint(String point) {
        this.point = point;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_us_visa_card_coupon_list, container, false);
        context = this;

        TagsActivity.showHideBar(true);
        TagsActivity.showTab(false, 0);
        currentUser = GlobalDataService.getInstance().getCurrentUser();

        //RecyclerView Initialization
        couponListView = (RecyclerView) mView.findViewById(R.id.couponListView);
        noDataFoundBox = (RelativeLayout) mView.findViewById(R.id.noDataFoundBox);
        tabMyCouponBtn = (LinearLayout) mView.findViewById(R.id.tabMyCouponBtn);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        // Item changes never resize the RecyclerView itself, so updates skip a full relayout.
        couponListView.setHasFixedSize(true);
        couponListView.setLayoutManager(linearLayoutManager);
        tabMyCouponBtn.setOnClickListener(myCouponListListener);

        return mView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Same rule as the coupon list screen: a non-empty list with an adapter is reused, otherwise
        // it is cleared and fetched again. couponListAdapter is null until the first successful fetch.
        if (couponList != null && couponList.size() > 0 && couponListAdapter != null) {
            couponListView.setAdapter(couponListAdapter);
            couponListAdapter.notifyDataSetChanged();
        } else {
            couponList = new ArrayList<>();
            couponListView.setAdapter(couponListAdapter);
            getCouponList();
        }
    }


    /**
     * Opens the user's own coupons with allCoupon "n". In that screen any value other than "y"
     * makes its tab button open this list again, so the two screens switch back and forth. The
     * pushed fragment goes on the back stack.
     */
    View.OnClickListener myCouponListListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {

                UsMyWalletCouponListFragment myCouponListFrag = new UsMyWalletCouponListFragment();
                myCouponListFrag.setPoint(point);
                myCouponListFrag.setAllCoupon("n");

                pushFragments(myCouponListFrag, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the list reply. A failure only hides the loader and leaves the last state on screen.
     */
    FetchObjectListener couponListListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {
        }

        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                TagsActivity.showLoader(false);
                GsonBuilder builder = new GsonBuilder();
                builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                Gson gson = builder.create();
                // A null reply changes nothing. A reply without a "response" key shows the empty
                // box and leaves the list visibility as it was.
                if (response != null) {
                    if (response.has("response")) {
                        JSONArray couponJSONArray = response.getJSONArray("response");
                        if (couponJSONArray != null && couponJSONArray.length() > 0) {
                            noDataFoundBox.setVisibility(View.GONE);
                            couponListView.setVisibility(View.VISIBLE);

                            // get(i) finds the item just added only because onResume emptied the
                            // list before the request. For example, the second item is at index 1.
                            for (int i = 0; i < couponJSONArray.length(); i++) {
                                JSONObject currentResponse = couponJSONArray.getJSONObject(i);
                                UsaWalletCoupon coupon = gson.fromJson(currentResponse.toString(), UsaWalletCoupon.class);
                                couponList.add(coupon);
                                if (currentResponse.has("imageUrls")) {
                                    JSONObject jsonObjectImageUrls = currentResponse.getJSONObject("imageUrls");
                                    String imageUrl = jsonObjectImageUrls.optString("278w-326ppi", null);
                                    couponList.get(i).setImageUrl(imageUrl);
                                }
                            }
                            //sort by brand name
                            Collections.sort(couponList, new Comparator<UsaWalletCoupon>() {
                                @Override
                                public int compare(UsaWalletCoupon item1, UsaWalletCoupon item2) {
                                    String brandName1 = item1.getBrandName();
                                    String brandName2 = item2.getBrandName();
                                    if (brandName1 != null && brandName2 != null) {
                                        return brandName1.compareTo(brandName2);
                                    } else if (brandName1 == null && brandName2 == null) {
                                        return 0;
                                    } else {
                                        // Coupons without a brand name sort first.
                                        return brandName1 == null ? -1 : 1;
                                    }
                                }
                            });

                            // Built only on a non-empty reply; until then the field stays null and
                            // onResume fetches again. The same list, currency and point go to both
                            // the constructor and setCouponList.
                            couponListAdapter = new UsVisaCouponListAdapter(couponList, context, currency, point);
                            couponListAdapter.setCouponList(couponList, currency, point);
                            couponListView.setAdapter(couponListAdapter);
                            couponListAdapter.notifyDataSetChanged();
                        } else {
                            // An empty array hides the list and shows the empty box.
                            noDataFoundBox.setVisibility(View.VISIBLE);
                            couponListView.setVisibility(View.GONE);
                        }
                    } else {
                        noDataFoundBox.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String s) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Requests the coupon list with the currency code fixed to USD. The reply goes to
     * couponListListener.
     */
    private void getCouponList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("currencyCode", "USD");
            jsonObject.put("deviceType", "android");

            PhpApiRequest phpApiRequest = new PhpApiRequest();
            phpApiRequest.request(getActivity(), jsonObject, couponListListener, "LYKWallet/getVisaCardCouponTango", "tngocp");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reply to an order sent by redeemCoupon. onFetchStart does nothing, so no loader is shown
     * while the order runs. A failed request shows its given text in an alert.
     */
    FetchObjectListener redeemRequestListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {
        }

        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                // An empty reply, or one with success false, is an order that failed: its message
                // is shown instead of the confirmation.
                if (response == null || !response.optBoolean("success", true)) {
                    RequestQueueService.showAlert(response != null ? response.optString("message", null) : null, getActivity());
                    return;
                }
                final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
                dialog.setContentView(R.layout.redeem_ok_popup);

                TextView header = (TextView) dialog.findViewById(R.id.header);
                TextView footer = (TextView) dialog.findViewById(R.id.footer);
                TextView btn1 = (TextView) dialog.findViewById(R.id.btn1);
                LinearLayout outBox = (LinearLayout) dialog.findViewById(R.id.outBox);
                LinearLayout mainBox = (LinearLayout) dialog.findViewById(R.id.mainBox);

                // The only way out, since the dialog cannot be cancelled. It closes the dialog,
                // refreshes the rows, and opens the user's own coupons with the same point,
                // keeping this screen on the back stack.
                btn1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        couponListAdapter.notifyDataSetChanged();
                        UsMyWalletCouponListFragment myCouponListFrag = new UsMyWalletCouponListFragment();
                        myCouponListFrag.setPoint(point);
                        myCouponListFrag.setAllCoupon("n");

                        pushFragments(myCouponListFrag, false, true, null);

                    }
                });

                dialog.setCancelable(false);
                dialog.show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String s) {
            RequestQueueService.showAlert(s, getActivity());
        }
    };


    /**
     * Public entry for ordering one coupon; a null coupon sends nothing. The body copies the
     * coupon's brand key, brand name, utid, reward name, currency code and face value. It adds a
     * fixed campaign label, the device type, and the current user's email and first name.
     */
    public void redeemCoupon(UsaWalletCoupon couponObj) {
        if (couponObj != null) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
                jsonObject.put("brandKey", couponObj.getBrandKey());
                jsonObject.put("brandName", couponObj.getBrandName());
                jsonObject.put("utid", couponObj.getUtid());
                jsonObject.put("rewardName", couponObj.getRewardName());
                jsonObject.put("currencyCode", couponObj.getCurrencyCode());
                jsonObject.put("faceValue", couponObj.getFaceValue());
                jsonObject.put("campaign", "LYK WALLET");
                // currentUser is only set in onCreateView, so this call needs to come after it.
                jsonObject.put("email", currentUser.getEmail());
                jsonObject.put("firstName", currentUser.getFirstName());
                jsonObject.put("deviceType", "android");

                PhpApiRequest phpApiRequest = new PhpApiRequest();
                // The reply goes to redeemRequestListener, which either alerts with the server's
                // message or shows the confirmation dialog.
                phpApiRequest.request(getActivity(), jsonObject, redeemRequestListener, "LYKWallet/orderTangoCard", "tngordrcrd");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Puts fragment into R.id.realtabcontent in place of the current screen. With shouldAdd true,
     * the old screen is kept on the named back stack so Back returns to it. With false, the whole
     * back stack is popped before the commit. Every call in this class passes true.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            fragmentTransaction.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                fragmentTransaction.addToBackStack("tagActivityStack").commit();
            } else {
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
