/*
 * Shows a user's wallet points screen with a month-by-month carousel, an activity list and totals.
 * onCreateView binds the views and sends up to two PhpApiRequest calls: per-month points, sent
 * only for the IN or US country codes, and wallet details. Each request answers through its own
 * FetchObjectListener field, which parses the JSON with Gson and binds the result to an adapter.
 * Those handlers write into monthList and activityList, which onResume replaces with empty lists.
 * Click listeners switch between a current-month panel and a previous-months carousel, or replace
 * the tab content with the redeem or learn-more fragment.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.MonthAdapter;
import com.mm.parentconcern.adapter.WalletPointActivityAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.MonthModel;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.model.WalletActivity;
import com.mm.parentconcern.service.GlobalDataService;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Nearly every view field is looked up in onCreateView and is null before it runs, so the click
 * listeners and response handlers depend on the view having been created.
 */
public class WalletPointDetailsFragment extends TagsBaseFragment{


    private View mView;
    private DiscreteScrollView monthView;
    private CarouselLayoutManager carouselLayoutManager;
    private MonthAdapter monthAdapter;
    /**
     * Holds this fragment so the anonymous listeners can pass it to the adapters, because inside
     * those classes this refers to the listener.
     */
    private WalletPointDetailsFragment walletPointDetailsFragment;
    private RecyclerView activityView;
    private LinearLayoutManager linearLayoutManager;
    private ArrayList<MonthModel> monthList;
    private ArrayList<WalletActivity> activityList;
    private WalletPointActivityAdapter walletPointActivityAdapter;
    private String countryIso;
    private User currentUser;
    private TextView learnMore,redeemPoint,totalPoint,currentMonthPoint;
    /**
     * Index of the centred month in the carousel, kept current by the item-change and scroll
     * listeners and passed as the start position to each new MonthAdapter.
     */
    private int position = 0;
    /**
     * Holds the TotalBalance string from the wallet details response and is handed to the redeem
     * fragment; it stays null until that response has been parsed.
     */
    private String point;
    private LinearLayout redeemBtn,pointView;
    private RelativeLayout viewPreviousMonth,currentMonthView,earnPointBox;
    private ImageView infoBtn,backArrow;
    /**
     * Count of entries in the last pointList response; a value above 1 reveals the
     * view-previous-month control.
     */
    private int  monthSize=0;
    private SeekBar pointBar;
    /**
     * Set by the caller through setEmail before the screen is shown, and forwarded unchanged to
     * the redeem fragment.
     */
    private String email = null;
    public void setEmail(String email){
        this.email = email;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_wallet_point_details, container, false);
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);

        // The current user must be non-null here, since its id feeds the analytics call and its
        // country code decides which label and requests getShowText uses.
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), currentUser.getUserId(),"user_wallet", "Home", "General");
        countryIso = currentUser.getCountryISO();

        monthView = (DiscreteScrollView) mView.findViewById(R.id.monthView);
        activityView = (RecyclerView) mView.findViewById(R.id.activityView);
        learnMore = (TextView)mView.findViewById(R.id.learnMore);
        infoBtn = (ImageView)mView.findViewById(R.id.infoBtn);
        redeemPoint = (TextView)mView.findViewById(R.id.redeemPoint);
        walletPointDetailsFragment = this;
        linearLayoutManager = new LinearLayoutManager(getActivity());
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // relayout of itself on updates.
        activityView.setHasFixedSize(true);
        activityView.setLayoutManager(linearLayoutManager);
        redeemBtn = (LinearLayout)mView.findViewById(R.id.redeemBtn);
        viewPreviousMonth = (RelativeLayout)mView.findViewById(R.id.viewPreviousMonth);
        pointView = (LinearLayout)mView.findViewById(R.id.pointView);
        totalPoint = (TextView)mView.findViewById(R.id.totalPoint);
        currentMonthPoint = (TextView)mView.findViewById(R.id.currentMonthPoint);
        pointBar      = (SeekBar)mView.findViewById(R.id.pointBar);
        currentMonthView = (RelativeLayout)mView.findViewById(R.id.currentMonthView);

        backArrow = (ImageView)mView.findViewById(R.id.backArrow);

        earnPointBox = (RelativeLayout) mView.findViewById(R.id.earnPointBox);

        monthView.setSlideOnFling(true);
        // The seek bar serves only as a progress display: it is disabled, and its thumb is made
        // fully transparent.
        pointBar.setEnabled(false);
        // mutate gives this SeekBar its own drawable state, so setting alpha 0 does not also hide
        // the thumb on other views that share the same drawable.
        pointBar.getThumb().mutate().setAlpha(0);

        // getShowText may start the month request; getWalletDetails always starts the details
        // request, so two requests can be in flight at once.
        getShowText();
        getWalletDetails();
        redeemBtn.setOnClickListener(redeemBtnListener);
        infoBtn.setOnClickListener(learnMoreListener);
        learnMore.setOnClickListener(learnMoreListener);
        backArrow.setOnClickListener(backArrowListener);
        currentMonthView.setOnClickListener(currentMonthViewListener);

        // When a new month settles in the centre, its text is shown again and its index is
        // recorded.
        monthView.addOnItemChangedListener(new DiscreteScrollView.OnItemChangedListener<MonthAdapter.ViewHolder>() {
                    @Override
                    public void onCurrentItemChanged(MonthAdapter.ViewHolder viewHolder, int adapterPosition) {
                        viewHolder.showText();
                        position = adapterPosition;
                    }
                });
        // Text is hidden on the current holder when a scroll starts and restored by
        // onCurrentItemChanged when a new item settles, so onScrollEnd needs no work; position
        // follows currentIndex during the drag.
        monthView.addScrollStateChangeListener(new DiscreteScrollView.ScrollStateChangeListener<MonthAdapter.ViewHolder>() {
                    @Override
                    public void onScroll(float scrollPosition, int currentIndex, int newIndex, MonthAdapter.ViewHolder currentHolder, MonthAdapter.ViewHolder newCurrent) {
                        position = currentIndex;
                    }
                    @Override
                    public void onScrollEnd(MonthAdapter.ViewHolder currentItemHolder, int adapterPosition) {

                    }
                    @Override
                    public void onScrollStart(MonthAdapter.ViewHolder currentItemHolder, int adapterPosition) {
                        currentItemHolder.hideText();
                    }
                });
        Utils.screenActivity(getActivity(), "Wallet point user wallet details screen");
        GlobalDataService.getInstance().hitApxorAnalytics("EnterWalletDetails", new JSONObject());
        return mView;
    }
    /**
     * Filter calls toggleFilter; search opens SearchNewFragment with screen name "hm" on the back
     * stack. The result of super is always returned, and any exception is printed rather than
     * thrown.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == R.id.filter) {
                toggleFilter();
            }
            if(item.getItemId()==R.id.search){
                GlobalDataService.getInstance().hitApxorAnalytics("ClickSearch", new JSONObject());
                SearchNewFragment searchNewFragment = new SearchNewFragment();
                searchNewFragment.setScreenName("hm");
                fragmentPush(searchNewFragment, false, true, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return super.onOptionsItemSelected(item);
    }
    /**
     * Replaces the tab content with the given fragment.
     */
    public void fragmentPush(Fragment fragment, boolean shouldAnimate, boolean addToBackStack, String tag) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.realtabcontent, fragment, tag);
        // Unlike pushFragments, the non-back-stack branch here commits without popping existing
        // back stack entries.
        if(addToBackStack == true) {
            transaction.addToBackStack("tagActivityStack").commit();
        } else {
            transaction.commit();
        }
    }

    /**
     * The country check ignores case, so "in" or "Us" also match. Any other code leaves the label
     * as laid out, skips the month request, and gives viewPreviousMonth no click listener.
     */
    private void getShowText() {
        try {
            if (countryIso.equalsIgnoreCase("IN")) {
                redeemPoint.setText(getResources().getText(R.string.wallet_point));
                getPointByMonth();
                viewPreviousMonth.setOnClickListener(viewPreviousMonthListener);

            } else if (countryIso.equalsIgnoreCase("US")) {
                redeemPoint.setText(getResources().getText(R.string.us_wallet_point));
                getPointByMonth();
                viewPreviousMonth.setOnClickListener(viewPreviousMonthListener);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        try {
            monthList = new ArrayList<MonthModel>();
            activityList = new ArrayList<WalletActivity>();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Sends the encrypted user id and today's date to LYKWallet/getMonthsWalletPoint, using
     * TagsActivity.tagsActivity as the request context.
     */
    private void getPointByMonth() {
        try {
            PhpApiRequest apiRequest = new PhpApiRequest();
            JSONObject param = new JSONObject();
            // The date uses the device's default time zone with ASCII digits, for example
            // "2024-03-07", so the server sees the local calendar day.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Date currentDate = Calendar.getInstance().getTime();
            String date = format.format(currentDate);
            param.put("userId",GlobalDataService.getInstance().getEncUserId());
            param.put("date",date);
            apiRequest.request(TagsActivity.tagsActivity, param, getPointListener, "LYKWallet/getMonthsWalletPoint", "gtotsalton");
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Posts only the encrypted user id to LYKWallet/getWalletDetails_v1; getWalletDetailsListener
     * handles the loader, the list and the totals.
     */
    private void getWalletDetails() {
        try{
            PhpApiRequest request = new PhpApiRequest();
            JSONObject param = new JSONObject();
            param.put("userId",GlobalDataService.getInstance().getEncUserId());
            Log.d("WALLET_DATA", "onFetchComplete: "+param);
            request.request(getActivity(), param, getWalletDetailsListener, "LYKWallet/getWalletDetails_v1", "gtalteal");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void toggleFilter() {

    }
    /**
     * Opens the redeem screen with the stored balance and email. The entry goes on the back stack,
     * so pressing back returns to this screen.
     */
    View.OnClickListener redeemBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                WalletPointRedeemFragment fragment = new WalletPointRedeemFragment();
                fragment.setPoint(point);
                fragment.setEmail(email);
                pushFragments(fragment,false,true,null);
                Utils.screenActivity(getActivity(), "User wallet details redeem button click");
                GlobalDataService.getInstance().hitApxorAnalytics("EnterRedeemCoupon", new JSONObject());
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * Shared by infoBtn and learnMore; opens the learn-more screen on the back stack.
     */
    View.OnClickListener learnMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                WalletPointLearnMoreFragment fragment = new WalletPointLearnMoreFragment();
                pushFragments(fragment, false, true, null);

                Utils.screenActivity(getActivity(), "User wallet details learn more button click");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Switches to the history layout by hiding pointView and showing the carousel, the
     * current-month button and the earn box. currentMonthViewListener reverses exactly these four
     * views.
     */
    View.OnClickListener viewPreviousMonthListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                pointView.setVisibility(View.GONE);
                monthView.setVisibility(View.VISIBLE);
                currentMonthView.setVisibility(View.VISIBLE);
                earnPointBox.setVisibility(View.VISIBLE);

                Utils.screenActivity(getActivity(), "User wallet details view previous month button click");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    /**
     * Returns to the current-month layout: pointView is shown again and the carousel, earn box and
     * this button are hidden.
     */
    View.OnClickListener currentMonthViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                pointView.setVisibility(View.VISIBLE);
                monthView.setVisibility(View.GONE);
                earnPointBox.setVisibility(View.GONE);
                currentMonthView.setVisibility(View.GONE);

                Utils.screenActivity(getActivity(), "User wallet details view current month button click");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener backArrowListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Uses the activity's back handling, so it behaves like the system back key for
                // this screen.
                TagsActivity.tagsActivity.onBackPressed();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Handles the getMonthsWalletPoint response: hides the loader, replaces monthList, and
     * rebuilds the carousel adapter from the pointList array.
     */
    FetchObjectListener getPointListener = new FetchObjectListener() {
        public void onFetchComplete(JSONObject obj) {
            try {
                TagsActivity.showLoader(false);
                if(monthList !=null) {
                    monthList.clear();
                    monthList = new ArrayList<MonthModel>();
                }
                GsonBuilder gsonBuilder = new GsonBuilder();
                gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                Gson gson = gsonBuilder.create();
                if(obj!=null ){
                    JSONArray pointDetails = new JSONArray();
                    // getJSONArray throws if pointList is absent or not an array; the outer catch
                    // then leaves the carousel's previous adapter in place.
                    pointDetails = obj.getJSONArray("pointList");
                    monthSize = pointDetails.length();
                    // For example, 3 months in the response gives monthSize 3 and shows
                    // viewPreviousMonth, while 0 or 1 months hide it.
                    if(monthSize > 1) {
                        viewPreviousMonth.setVisibility(View.VISIBLE);
                    } else {
                        viewPreviousMonth.setVisibility(View.GONE);
                    }


                    if(pointDetails !=null) {
                        for (int i = 0; i < pointDetails.length(); i++) {
                            JSONObject pointObj = pointDetails.getJSONObject(i);
                            if(pointObj !=null) {
                                // The IDENTITY naming policy means the JSON keys must match
                                // MonthModel field names exactly; keys that do not match leave
                                // those fields at their defaults.
                                MonthModel monthModel = gson.fromJson(pointObj.toString(), MonthModel.class);
                                if (monthModel != null) {
                                    monthList.add(monthModel);
                                }
                            }
                        }
                        // A fresh adapter is built on every response, starting at the currently
                        // tracked position.
                        monthAdapter = new
                                MonthAdapter(walletPointDetailsFragment, monthList, position, carouselLayoutManager);
                        monthView.setAdapter(monthAdapter);
                        monthAdapter.notifyDataSetChanged();
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }

        @Override
        public void onFetchFailure(String msg) {
            try{
                TagsActivity.showLoader(false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            try{
                TagsActivity.showLoader(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {

        }
    };
    /**
     * Handles the wallet details response: fills activityList, binds it to activityView and shows
     * the total and this-month points.
     */
    FetchObjectListener getWalletDetailsListener = new FetchObjectListener() {
        public void onFetchComplete(JSONObject obj) {
            try {
                TagsActivity.showLoader(false);
                Log.d("WALLET_DATA", "onFetchComplete: "+obj.toString());
                if(obj!=null) {

                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                    Gson gson = gsonBuilder.create();
                    JSONArray pointDetails = new JSONArray();
                    pointDetails = obj.getJSONArray("details");
                    if (pointDetails != null) {

                        // Entries are appended to activityList without clearing it first, so the
                        // list holds whatever it already contained plus this response's
                        // activities.
                        for (int i = 0; i < pointDetails.length(); i++) {
                            JSONObject pointObj = pointDetails.getJSONObject(i);
                            if (pointObj != null) {
                                WalletActivity walletActivity = gson.fromJson(pointObj.toString(), WalletActivity.class);
                                if (walletActivity != null) {
                                    activityList.add(walletActivity);
                                }
                            }
                        }
                        walletPointActivityAdapter = new
                                WalletPointActivityAdapter(activityList, walletPointDetailsFragment);
                        activityView.setAdapter(walletPointActivityAdapter);
                        walletPointActivityAdapter.notifyDataSetChanged();
                    }
                    // For example, TotalBalance "250" shows 250, stores "250" in point and sets
                    // progress 250, which SeekBar clamps to its maximum. A non-integer string
                    // throws at parseInt after the text and point are set, and the catch skips the
                    // thisMonth block.
                    if(obj.has("TotalBalance")){
                        String point = obj.getString("TotalBalance");
                        if(point!=null){
                            totalPoint.setText(point);
                            WalletPointDetailsFragment.this.point = point;
                            int totalPoint = Integer.parseInt(point);
                            pointBar.setProgress(totalPoint);
                        }

                    }else{
                        totalPoint.setText("0");
                    }
                    // getInt also accepts a numeric string, so a value of 40 or "40" both display
                    // as "40"; a missing key shows "0".
                    if(obj.has("thisMonth")){
                        String point = Integer.toString(obj.getInt("thisMonth"));
                        if(point!=null){
                            currentMonthPoint.setText(point);
                        }
                    }else {
                        currentMonthPoint.setText("0");
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            // A failed request shows zero for both counters and leaves the activity list
            // unchanged.
            try{
                TagsActivity.showLoader(false);
                totalPoint.setText("0");
                currentMonthPoint.setText("0");
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            try{
                // Shows the loader when the details request begins; the completion and failure
                // callbacks hide it.
                TagsActivity.showLoader(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> map) {

        }
    };

    /**
     * Replaces the tab content with the given fragment; without a back stack entry
     * the whole back stack is cleared first.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean addToBackStack, String tag) {
        try {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.realtabcontent, fragment, tag);
            // Back stack entries use the name "tagActivityStack", the same name fragmentPush uses.
            if (addToBackStack) {
                transaction.addToBackStack("tagActivityStack").commit();
            } else {
                // Passing null with POP_BACK_STACK_INCLUSIVE pops every entry, so the replaced
                // fragment becomes the bottom of the stack; the pop is queued and runs before the
                // following commit.
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.commit();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
