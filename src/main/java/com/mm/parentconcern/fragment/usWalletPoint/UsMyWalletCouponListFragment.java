/*
 * Shows the user's own coupons in a vertical RecyclerView, filled by a server request that this
 * fragment sends itself. onResume either reuses the list it already holds or resets it and calls
 * getMyCouponList. The reply reaches couponListListener, which parses each item with Gson, adds
 * its image URL and credentials, and builds the adapter. The adapter receives this fragment, and
 * getEmail is public, so a resend-by-email request can be started from outside;
 * couponEmailListener answers it with a toast. A tab button swaps this screen for one of two other
 * coupon lists through pushFragments.
 */
package com.mm.parentconcern.fragment.usWalletPoint;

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
import com.mm.parentconcern.adapter.UsMyCouponListAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.UsMyWallet;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsMyWalletCouponListFragment extends TagsBaseFragment {

    /**
     * Holds this fragment so the anonymous listeners can hand it to the adapter they create; it is
     * set in onCreateView.
     */
    private UsMyWalletCouponListFragment context;
    /**
     * Not read here except to pass it unchanged to whichever list fragment the tab button opens.
     */
    private String point = null;
    private String currency;
    /**
     * Chooses where the tab button goes: "y" in any letter case opens the point coupon list, and
     * any other value opens the card coupon list. It needs to be set before the button is tapped;
     * the card list passes "n".
     */
    private String allCoupon = null;
    private View mView;

    /**
     * Rows shown by the adapter, which is given this same list. Each fetch only appends to it, so
     * onResume swaps in an empty list before every request.
     */
    public ArrayList<UsMyWallet> couponList;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView couponListView;
    private RelativeLayout noDataFoundBox;
    private LinearLayout tabAllCouponBtn;
    private UsMyCouponListAdapter myCouponListAdapter;


    public void setPoint(String point) {
        this.point = point;
    }

    public void setAllCoupon(String allCoupon) {
        this.allCoupon = allCoupon;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_wallet_point_my_coupon_list, container, false);
        context = this;

        // Calls the host activity's static bar and tab controls before the list is built, each
        // time the view is created.
        TagsActivity.showHideBar(true);
        TagsActivity.showTab(false, 0);


        //RecyclerView Initialization
        linearLayoutManager = new LinearLayoutManager(getActivity());
        couponListView = (RecyclerView) mView.findViewById(R.id.couponListView);
        // Tells RecyclerView that item changes never change its own size, so updates need no full
        // relayout of the view.
        couponListView.setHasFixedSize(true);
        couponListView.setLayoutManager(linearLayoutManager);

        noDataFoundBox = (RelativeLayout) mView.findViewById(R.id.noDataFoundBox);
        tabAllCouponBtn = (LinearLayout) mView.findViewById(R.id.tabAllCouponBtn);
        tabAllCouponBtn.setOnClickListener(tabAllCouponBtnListener);

        Utils.screenActivity(getActivity(), "Us user wallet my coupon tab click");
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reuse path: an instance coming back from the back stack keeps its fields, so the
        // recreated RecyclerView is given the old adapter and no request is sent.
        if (couponList != null && couponList.size() > 0 && myCouponListAdapter != null) {
            couponListView.setAdapter(myCouponListAdapter);
            myCouponListAdapter.notifyDataSetChanged();
        } else {
            // Reset path: the list must start empty because onFetchComplete finds each new item by
            // its loop index. On a first visit the adapter field is still null, so the view has no
            // adapter until the reply builds one.
            couponList = new ArrayList<>();
            couponListView.setAdapter(myCouponListAdapter);
            getMyCouponList();
        }
    }

    View.OnClickListener tabAllCouponBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (allCoupon.equalsIgnoreCase("y")) {
                    UsWalletPointCouponList pointCouponListFrag = new UsWalletPointCouponList();
                    pointCouponListFrag.setPoint(point);
                    // shouldAdd is true, so this screen stays on the back stack and Back returns
                    // to it.
                    pushFragments(pointCouponListFrag, false, true, null);
                } else {
                    UsVisaCardCouponListFragment visaCardCouponList = new UsVisaCardCouponListFragment();
                    visaCardCouponList.setPoint(point);
                    pushFragments(visaCardCouponList, false, true, null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives the list reply. Only onFetchComplete changes the screen; a failure just hides the
     * loader and leaves the view as it was.
     */
    FetchObjectListener couponListListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {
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
        public void onFetchComplete(JSONObject response) {
            try {
                TagsActivity.showLoader(false);
                // IDENTITY maps each JSON key to the model field of exactly the same name, with no
                // case conversion. A new Gson is built for each reply.
                GsonBuilder builder = new GsonBuilder();
                builder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                Gson gson = builder.create();
                // A null reply changes nothing on screen. A reply without a "response" key shows
                // the empty box but leaves the list visibility unchanged.
                if (response != null) {
                    if (response.has("response")) {
                        JSONArray couponJSONArray = response.getJSONArray("response");
                        if (couponJSONArray != null && couponJSONArray.length() > 0) {
                            noDataFoundBox.setVisibility(View.GONE);
                            couponListView.setVisibility(View.VISIBLE);

                            // Example: three items give i = 0, 1, 2 and a list of size 3. get(i)
                            // is the item just added only because the list was empty when the
                            // request began.
                            for (int i = 0; i < couponJSONArray.length(); i++) {
                                JSONObject currentResponse = couponJSONArray.getJSONObject(i);
                                UsMyWallet myCoupon = gson.fromJson(currentResponse.toString(), UsMyWallet.class);
                                couponList.add(myCoupon);
                                if (currentResponse.has("imageUrls")) {
                                    JSONObject jsonObjectImageUrls = currentResponse.getJSONObject("imageUrls");
                                    // An item without this key gets no image URL, and the loop
                                    // goes on.
                                    String imageUrls = jsonObjectImageUrls.optString("278w-326ppi", null);
                                    couponList.get(i).setImageUrl(imageUrls);

                                }
                                // The nested credentials object is set on the item as the raw
                                // JSONObject from the reply.
                                if (currentResponse.has("credentials")) {
                                    JSONObject jsonObjectCredentials = currentResponse.getJSONObject("credentials");
                                    couponList.get(i).setCredentials(jsonObjectCredentials);

                                }
                            }

                            // A new adapter is made on each non-empty reply and kept in the field,
                            // which is what lets onResume reuse it later.
                            myCouponListAdapter = new UsMyCouponListAdapter(couponList, context);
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
        public void onFetchFailure(String s) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Answers getEmail. Any reply that reaches onFetchComplete shows the sent-by-email toast; its
     * content is not checked.
     */
    FetchObjectListener couponEmailListener = new FetchObjectListener() {
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseMap) {

        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject response) {
            try {
                TagsActivity.showLoader(false);
                String message = "Coupon details sent to your registered email id";
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String s) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Asks for the user's coupons from offset 0 with a limit of 50; no other offset is requested
     * in this class. The reply goes to couponListListener.
     */
    private void getMyCouponList() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("start", 0);
            jsonObject.put("limit", 50);
            jsonObject.put("deviceType", "android");

            PhpApiRequest phpApiRequest = new PhpApiRequest();
            phpApiRequest.request(getActivity(), jsonObject, couponListListener, "LYKWallet/getMyCouponTango", "gtmcpntngo");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Public entry that asks the server to send the coupon with the given order number again by
     * email. The result comes back to couponEmailListener.
     */
    public void getEmail(String orderNo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("orderNo", orderNo);

            PhpApiRequest phpApiRequest = new PhpApiRequest();
            phpApiRequest.request(getActivity(), jsonObject, couponEmailListener, "LYKWallet/TangoResendMail", "gtmcpntngo");
            Utils.screenActivity(getActivity(), "Us user My redeem coupon get email button click");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces whatever is in R.id.realtabcontent with fragment. With shouldAdd true, the replaced
     * screen is kept on the named back stack. With false, every back-stack entry is popped first,
     * so Back cannot reach earlier screens. Every call in this class passes true.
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
