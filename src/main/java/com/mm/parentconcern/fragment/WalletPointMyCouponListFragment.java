/*
 * Lists the user's redeemed coupons in a RecyclerView. The first time onResume finds the list
 * empty, it fetches up to 50 coupons from "LYKWallet/getMyCoupon"; later resumes reuse the
 * in-memory list. couponListListener parses each element of the "response" array with Gson into
 * RedeemCouponModel, appends it to couponList, and builds a new adapter, toggling the no-data box
 * along the way. getInfoBtnDetails posts one coupon's order details to an email endpoint, and its
 * listener shows a toast when that call completes. The all-coupons tab opens
 * WalletPointAllCouponListFragment through pushFragments, forwarding the point string that
 * setPoint stored. TagsActivity's loader is shown on fetch start and hidden on completion or
 * failure.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.mm.parentconcern.adapter.MyCouponListAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.RedeemCouponModel;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WalletPointMyCouponListFragment extends TagsBaseFragment {
    private View mView;
    /**
     * Holds this fragment itself, set in onCreateView, so the anonymous listener can pass the
     * fragment rather than an Android Context to MyCouponListAdapter.
     */
    private WalletPointMyCouponListFragment context;
    private RelativeLayout noDataFoundBox;
    private RecyclerView couponListView;
    private MyCouponListAdapter myCouponListAdapter;
    /**
     * Lives on the fragment instance rather than the view, so entries survive view recreation and
     * let onResume skip a second fetch.
     */
    public ArrayList<RedeemCouponModel> couponList;
    private LinearLayoutManager linearLayoutManager;
    private LinearLayout tabAllCouponBtn;
    private String currency;
    /**
     * Stays null until setPoint is called and is passed on unchanged to the all-coupons fragment,
     * so callers should set it before the tab is tapped.
     */
    private String point = null;


    public void setPoint(String point) {
        this.point = point;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.mView = inflater.inflate(R.layout.fragment_wallet_point_my_coupon_list, container, false);
        context = this;
        TagsActivity.showHideBar(true);
        TagsActivity.showTab(false, 0);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        couponListView = mView.findViewById(R.id.couponListView);
        couponListView.setHasFixedSize(true);
        couponListView.setLayoutManager(linearLayoutManager);

        noDataFoundBox = (RelativeLayout) mView.findViewById(R.id.noDataFoundBox);
        tabAllCouponBtn = (LinearLayout) mView.findViewById(R.id.tabAllCouponBtn);
        tabAllCouponBtn.setOnClickListener(tabAllCouponBtnListener);
        Utils.screenActivity(getActivity(), "Indian user redeem rewards list tab click");
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the list already has items, the existing adapter is reattached to the freshly
        // inflated RecyclerView, which otherwise would have no adapter after returning from the
        // back stack.
        if (couponList != null && couponList.size()>0) {
            couponListView.setAdapter(myCouponListAdapter);
            myCouponListAdapter.notifyDataSetChanged();
        }
        else {
            couponList = new ArrayList<>();
            // On the first resume myCouponListAdapter is still null, so the list stays empty until
            // the fetch response builds an adapter.
            couponListView.setAdapter(myCouponListAdapter);
            getMyCouponList();
        }
    }

    View.OnClickListener tabAllCouponBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                WalletPointAllCouponListFragment walletPointAllCouponListFragment = new WalletPointAllCouponListFragment();
                walletPointAllCouponListFragment.setPoint(point);
                // shouldAdd is true, so the all-coupons fragment goes on the back stack and Back
                // returns to this list.
                pushFragments(walletPointAllCouponListFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void getMyCouponList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            // Only the first page is requested (start 0, up to 50 items), and no further paging is
            // done here.
            jsonObject.put("start", 0);
            jsonObject.put("limit", 50);
            jsonObject.put("type", "all");
            new PhpApiRequest().request(getActivity(), jsonObject, couponListListener, "LYKWallet/getMyCoupon", "gtmcpn");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener couponListListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            try {
                TagsActivity.showLoader(false);
                // With the IDENTITY policy, JSON keys must match RedeemCouponModel field names
                // exactly.
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                if (jsonObject != null) {
                    if (jsonObject.has("response")) {
                        JSONArray jsonArrayCoupon = jsonObject.getJSONArray("response");
                        // An empty array shows the no-data box and hides the list. A missing
                        // "response" key shows the box but leaves the list's visibility unchanged.
                        // A null jsonObject changes nothing beyond hiding the loader.
                        if (jsonArrayCoupon != null && jsonArrayCoupon.length() > 0) {
                            noDataFoundBox.setVisibility(View.GONE);
                            couponListView.setVisibility(View.VISIBLE);
                            for (int data = 0; data < jsonArrayCoupon.length(); data++) {
                                RedeemCouponModel redeemCouponModel = gson.fromJson(jsonArrayCoupon.getJSONObject(data).toString(), RedeemCouponModel.class);
                                couponList.add(redeemCouponModel);
                            }
                            // The adapter is rebuilt on each successful response with couponList
                            // passed both to the constructor and to setCouponList, then attached
                            // and refreshed.
                            myCouponListAdapter = new MyCouponListAdapter(couponList, context);
                            myCouponListAdapter.setCouponList(couponList);
                            couponListView.setAdapter(myCouponListAdapter);
                            myCouponListAdapter.notifyDataSetChanged();
                        } else {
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
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
        }

        @Override
        public void onFetchFailure(String msg) {
            // A failure only hides the loader; the list and no-data box keep their current
            // visibility.
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    FetchObjectListener couponEmailListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            try {
                // The toast is shown for any completed response, whatever its content.
                TagsActivity.showLoader(false);
                Toast.makeText(getActivity(), "Coupon details sent to your registered email id", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {

        }

        @Override
        public void onFetchFailure(String msg) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Replaces the content of R.id.realtabcontent. When shouldAdd is false, popBackStack(null,
     * POP_BACK_STACK_INCLUSIVE) clears the whole back stack first, so the new fragment becomes
     * the root.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            // getActivity() must be non-null, meaning the fragment is attached; otherwise the
            // exception is caught and no transaction happens.
            FragmentManager fragmentManager = this.getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                transaction.addToBackStack("tagActivityStack").commit();
            } else {
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * vauchercode is sent under the key "transcationId", productLogo under "url", and productImage
     * under "imageUrl". The screen-activity log is recorded only after the request is started, so
     * if building the JSON throws, neither the request nor the log happens.
     */
    public void getInfoBtnDetails(String orderId, String vauchercode, String productName, String productLogo, String productImage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("orderId", orderId);
            jsonObject.put("transcationId", vauchercode);
            jsonObject.put("url", productLogo);
            jsonObject.put("imageUrl", productImage);
            jsonObject.put("productName", productName);
            new PhpApiRequest().request(getActivity(), jsonObject, couponEmailListener, "LYKWallet/sendEmailWalletDetails", "snmiWleDtis");
            Utils.screenActivity(getActivity(), "Indian user my rewards list info button click");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
