/*
 * Shows the signed-in user's wallet. This includes a list of earning cards, a total balance drawn
 * on a read-only seek bar, and a per-month point total chosen from a horizontal strip of months.
 * onCreateView binds the views, picks the redeem label by the user's country, wires the buttons
 * and sends two requests: getWalletDetails and getPointByMonth. Their listeners fill the cards,
 * the totals and the month list when the responses come back. The month listener rebuilds
 * monthInfoList and calls setCurrentPoint, which marks one month as selected and drives the second
 * seek bar. Each seek bar listener then moves a floating label along its bar.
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.SearchNewFragment;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.MonthModel;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both context fields hold this fragment instance, and it is what the card and month adapters are
 * built with.
 */
public class NewWalletActivityDetails extends TagsBaseFragment {
    CardPostAdapter cardPostAdapter;
    User currentUser;
    String countryIso;

    RecyclerView cardsPostRv, cardsConnectionRv, cardsChatRv, cardsReferfriendRv, month, activityView;
    ImageView downArrow;
    TabLayout tab;
    ViewPager viewPager;
    TextView searchText, textView2, redeemPoint, coinNumber, coinText, currentMonthPoint, progressPreviousText1, progressPreviousText2;
    TextView totalPoint, progressText1, progressText2;
    MonthNameAdapter monthNameAdapter;
    /**
     * Months from the latest point-by-month response, in server order; index 0 is selected on
     * every load, and setCurrentPoint keeps exactly one entry selected.
     */
    ArrayList<MonthModel> monthInfoList;
    RelativeLayout redeemCoinBtn, previousMonthBtnBox, currentMonthBtnBox, topBox, topBoxCurrentMonth, previousMonthBox, redeemcoinBox;
    LinearLayout LYKCoinBox;
    ProgressBar progressBar;
    NestedScrollView scroll;
    private NewWalletActivityDetails mContext1;
    CardChatAdapter cardChatAdapter;
    CardConnectionAdapter cardConnectionAdapter;
    CardReferFriendAdapter cardReferFriendAdapter;
    private NewWalletActivityDetails mContext;
    ArrayList<String> termsList = new ArrayList<>();
    /**
     * Cards parsed from the wallet-details response; the listener only appends, so the list is
     * created fresh in onCreateView before the single details request.
     */
    ArrayList<CardsPost> cardList;
    /**
     * Total point string of the month last passed to setCurrentPoint.
     */
    String totalPoint1;
    String totalBalance;
    /**
     * Length of the last pointList array, counted before entries are parsed, so it includes
     * entries that map to nothing.
     */
    int monthSize = 0;
    int SPLASH_TIME_OUT = 10;
    /**
     * Menu captured in onCreateOptionsMenu so that onStop can clear it and onResume can inflate
     * into it again.
     */
    private Menu topMenu;
    private LinearLayout pointSection;
    private LinearLayout pointSection1;
    View bar, bar1;
    /**
     * Disabled seek bars with hidden thumbs, used only as progress displays: pointBar shows the
     * total balance and pointBar1 the selected month's total.
     */
    SeekBar pointBar, pointBar1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_wallet_activity_details, container, false);
        mContext = this;
        mContext1 = this;
        TagsActivity.showHideBar(true);
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true);
        cardsPostRv = view.findViewById(R.id.cards_post_Rv);
        pointSection = view.findViewById(R.id.pointSection);
        bar = view.findViewById(R.id.bar);
        bar1 = view.findViewById(R.id.bar1);
        pointSection1 = view.findViewById(R.id.pointSection1);
        progressText1 = view.findViewById(R.id.progressText1);
        progressText2 = view.findViewById(R.id.progressText2);
        cardsConnectionRv = view.findViewById(R.id.cards_connection_Rv);
        cardsChatRv = view.findViewById(R.id.cards_chat_Rv);
        cardsReferfriendRv = view.findViewById(R.id.cards_refer_friend_Rv);
        previousMonthBtnBox = view.findViewById(R.id.previousMonthBtnBox);
        previousMonthBox = view.findViewById(R.id.previousMonthBox);
        currentMonthBtnBox = view.findViewById(R.id.currentMonthBtnBox); topBox = view.findViewById(R.id.topBox); redeemPoint = view.findViewById(R.id.redeemPoint);
        coinNumber = view.findViewById(R.id.coinNumber); redeemcoinBox = view.findViewById(R.id.redeemCoinBox);
        LYKCoinBox = view.findViewById(R.id.LYKCoinBox); coinText = view.findViewById(R.id.coinText); progressBar = view.findViewById(R.id.progressBar);
        currentMonthPoint = view.findViewById(R.id.currentMonthPoint); topBoxCurrentMonth = view.findViewById(R.id.topBoxCurrentMonth); progressPreviousText1 = view.findViewById(R.id.progressPreviousText1);
        progressPreviousText2 = view.findViewById(R.id.progressPreviousText2);

        // getCountryISO is called without a null check on the user, so a current user must already
        // be set when this fragment is created.
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        countryIso = currentUser.getCountryISO();

        // IN gets wallet_point, while US and GB share us_wallet_point; any other code, or a null
        // one, keeps the label text from the layout.
        if(countryIso!=null){
            try {
                if(countryIso.equalsIgnoreCase("IN")){
                    redeemPoint.setText(getResources().getText(R.string.wallet_point));
                }
                else if(countryIso.equalsIgnoreCase("US")){
                    redeemPoint.setText(getResources().getText(R.string.us_wallet_point));
                }
                else if(countryIso.equalsIgnoreCase("GB")){
                    redeemPoint.setText(getResources().getText(R.string.us_wallet_point));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        searchText = view.findViewById(R.id.searchText);
        downArrow = view.findViewById(R.id.downArrow);
        totalPoint = view.findViewById(R.id.totalpoint);
        month = view.findViewById(R.id.month);
        scroll = view.findViewById(R.id.scroll);

        scroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                try {
                    View viewz = v.getChildAt(0);
                    // The first child is the scrolled content; for example, with bottom 2000,
                    // viewport height 800 and scrollY 1200, 2000 <= 2000 holds, so the arrow
                    // hides.
                    int bottom = viewz.getBottom();
                    // hide the arrow once the end of the content is reached
                    if (bottom <= scroll.getHeight() + scrollY) {
                        downArrow.setVisibility(View.GONE);
                    } else {
                        downArrow.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Switches to the previous-month layout: it shows the redeem box and current-month header
        // and hides the coin box, top box and previous-month box; the months are requested again
        // before the views change.
        previousMonthBtnBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    getPointByMonth();
                    redeemcoinBox.setVisibility(View.VISIBLE);
                    LYKCoinBox.setVisibility(View.GONE);
                    topBox.setVisibility(View.GONE);
                    topBoxCurrentMonth.setVisibility(View.VISIBLE);
                    previousMonthBox.setVisibility(View.GONE);
                    Utils.screenActivity(getActivity(),"User wallet details view previous month button click");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Reverses every visibility change made by the previous-month button, then requests the
        // month points again.
        currentMonthBtnBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    redeemcoinBox.setVisibility(View.GONE);
                    LYKCoinBox.setVisibility(View.VISIBLE);
                    topBox.setVisibility(View.VISIBLE);
                    topBoxCurrentMonth.setVisibility(View.GONE);
                    previousMonthBox.setVisibility(View.VISIBLE);
                    getPointByMonth();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        redeemCoinBtn = view.findViewById(R.id.redeemCoinBtn);

        redeemCoinBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    RedeemScreenFragment  redeemScreenFragment = new RedeemScreenFragment();
               // Adds the redeem screen over this fragment and puts it on the back stack, so Back
               // returns here.
               pushFragments(redeemScreenFragment,false,true,null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        downArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Scrolls 600 pixels further down from the current position; the scroll
                    // listener hides the arrow once the end is in view.
                    scroll.smoothScrollTo(scroll.getScrollX(), scroll.getScrollY() + 600);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Vertical list for the cards; its adapter is set only when the details response arrives.
        LinearLayoutManager horizontalLayoutManagaer_one = new LinearLayoutManager(getActivity());
        cardsPostRv.setLayoutManager(horizontalLayoutManagaer_one);

        LinearLayoutManager horizontalLayoutManagaer_two = new LinearLayoutManager(getActivity());

        LinearLayoutManager horizontalLayoutManagaer_three = new LinearLayoutManager(getActivity());
        cardsChatRv.setLayoutManager(horizontalLayoutManagaer_three);
        // The chat and refer-friend lists get their adapters now, constructed with only this
        // fragment and no data.
        cardChatAdapter = new CardChatAdapter(mContext1);
        cardsChatRv.setAdapter(cardChatAdapter);

        LinearLayoutManager horizontalLayoutManagaer_four = new LinearLayoutManager(getActivity());
        cardsReferfriendRv.setLayoutManager(horizontalLayoutManagaer_four);
        cardReferFriendAdapter = new CardReferFriendAdapter(mContext1);
        cardsReferfriendRv.setAdapter(cardReferFriendAdapter);

        // Months scroll horizontally; the adapter is attached in getPointListener.
        LinearLayoutManager horizontalLayoutManagaer_five = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        month.setLayoutManager(horizontalLayoutManagaer_five);

        TagsActivity.showHideBar(true);
        TagsActivity.showTab(false, 0);

        pointBar = view.findViewById(R.id.pointBar);
        // Disabled, with a transparent thumb, so the bar cannot be dragged; its progress is set
        // only from code, which still triggers onProgressChanged with fromUser false.
        pointBar.setEnabled(false);
        // mutate gives this bar its own thumb drawable state, so the alpha change does not reach
        // other drawables that share it.
        pointBar.getThumb().mutate().setAlpha(0);
        pointBar1 = view.findViewById(R.id.pointBar1);
        pointBar1.setEnabled(false);
        pointBar1.getThumb().mutate().setAlpha(0);
        // Both lists exist before the requests go out, so the listeners always have a list to
        // fill.
        monthInfoList = new ArrayList<>();
        cardList = new ArrayList<>();

        // Starts the wallet-details and month-points requests; their results are applied in
        // getWalletDetailsListener and getPointListener.
        getWalletDetails();
        getPointByMonth();

        pointBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    int width = seekBar.getWidth();
                    // Maps progress to a pixel offset along the bar; for example, width 900, max
                    // 3000 and progress 1500 give x = 450.
                    float x = (float) (width * progress) / seekBar.getMax();
                    String progressValue = String.valueOf(progress);
                    // The marker bar stays hidden until the first progress change and stays
                    // visible after it.
                    bar.setVisibility(View.VISIBLE);
                    progressText1.setText(progressValue);
                    progressText2.setText(progressValue);
                    // near the end of the bar the label is placed left of the marker
                    if (progress > 1700) {
                        progressText1.setVisibility(View.VISIBLE);
                        progressText2.setVisibility(View.GONE);
                        // Shifting by the section's own width puts its right edge on the marker;
                        // for example, x 900 minus a width of 120 gives 780.
                        x = x - pointSection.getWidth();
                    } else {
                        progressText1.setVisibility(View.GONE);
                        progressText2.setVisibility(View.VISIBLE);
                    }
                    // setX is measured from the parent's left edge, so the label follows the
                    // marker position computed above.
                    pointSection.setX(x);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        pointBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    int width = seekBar.getWidth();
                    Log.d("progresss", "onProgressChanged: " + width);
                    // Same pixel mapping as pointBar, applied to the selected month's total.
                    float x = (float) (width * progress) / seekBar.getMax();


                    String progressValue = String.valueOf(progress);
                    progressPreviousText1.setText(progressValue);
                    Log.d("progresss", "onProgressChanged: " + progressValue);
                    progressPreviousText2.setText(progressValue);
                    bar1.setVisibility(View.VISIBLE);
                    // Same threshold as pointBar: above it, the left-hand label shows and the
                    // section is shifted left by its own width.
                    if (progress > 1700) {
                        progressPreviousText1.setVisibility(View.VISIBLE);
                        progressPreviousText2.setVisibility(View.GONE);
                        x = x - pointSection1.getWidth();
                    } else {
                        progressPreviousText1.setVisibility(View.GONE);
                        progressPreviousText2.setVisibility(View.VISIBLE);
                    }
                    pointSection1.setX(x);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Inflates the menu again into the stored menu; onCreateOptionsMenu clears it first, so
        // items do not double up.
        onCreateOptionsMenu(topMenu,getActivity().getMenuInflater());
    }

    /**
     * Adds the fragment on top of realtabcontent rather than replacing it. With shouldAdd, the
     * transaction is recorded on the back stack under tagActivityStack. Otherwise, the whole back
     * stack is popped first and the add is committed with no back stack entry.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            FragmentActivity activity = getActivity();
            FragmentManager manager = activity.getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.realtabcontent, fragment, tag);
            if (shouldAdd)
                ft.addToBackStack("tagActivityStack").commit();
            else {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every back stack entry.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces whatever is in realtabcontent; with shouldAdd, Back can bring the replaced fragment
     * back.
     */
    public void fragmentPush(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.realtabcontent, fragment, tag);
        if (shouldAdd)
            ft.addToBackStack("tagActivityStack").commit();
        else
            ft.commit();

    }

    /**
     * Sends the encrypted user id to the wallet details endpoint; getWalletDetailsListener shows a
     * loader on start and fills the cards and totals.
     */
    private void getWalletDetails() {
        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject jo = new JSONObject();
            jo.put("userId", GlobalDataService.getInstance().getEncUserId());
            String url = "LYKWallet/getWalletDetails_v1";
            phpApiRequest.request(getActivity(), jo, getWalletDetailsListener, url, "gtalteal");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        try {
            // Clearing first stops the items from doubling when this runs again from onResume.
            menu.clear();

            inflater.inflate(R.menu.menu_main, menu);
            this.topMenu = menu;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            // Only the search item is handled here; every item still goes on to the superclass.
            if (item.getItemId() == R.id.search) {
                GlobalDataService.getInstance().hitApxorAnalytics("ClickSearch", new JSONObject());
                SearchNewFragment fragment = new SearchNewFragment();
                fragment.setScreenName("ct");

                fragmentPush(fragment, false, true, null);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Empties the activity's menu when the fragment stops; onResume fills it again.
        if (topMenu!=null)
            topMenu.clear();
    }

    /**
     * Handles the details response: it hides the loader, turns each details entry into a
     * CardsPost, and fills the total balance and this month's points.
     */
    FetchObjectListener getWalletDetailsListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        @Override
        public void onFetchComplete(JSONObject jo) {
            // A null response leaves the lists and labels unchanged.
            try {
                // The loader is hidden first, whether or not the response parses.
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (jo != null) {
                try {
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    JSONArray arr = new JSONArray();
                    // A missing details array throws here; because one try covers everything, the
                    // totals are skipped as well.
                    arr = jo.getJSONArray("details");
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject cardJson = arr.getJSONObject(i);
                        if (cardJson != null) {
                            ArrayList<String> list = new ArrayList<String>();
                            // The term array is copied into a string list and removed before Gson
                            // maps the rest into CardsPost, then attached through setTerms; a card
                            // without terms gets an empty list.
                            if (cardJson.has("term") && !cardJson.isNull("term")) {
                                JSONArray term = cardJson.getJSONArray("term");
                                for (int j = 0; j < term.length(); j++) {
                                    list.add(term.getString(j));
                                }
                                cardJson.remove("term");
                            }
                            CardsPost cardsPost = gson.fromJson(cardJson.toString(), CardsPost.class);
                            cardsPost.setTerms(list);
                            cardList.add(cardsPost);
                        }
                    }

                    // A new adapter is built over the shared cardList on each response.
                    cardPostAdapter = new CardPostAdapter(mContext,cardList);
                    cardsPostRv.setAdapter(cardPostAdapter);
                    cardPostAdapter.notifyDataSetChanged();

                    if(jo.has("TotalBalance")) {
                        totalBalance = jo.getString("TotalBalance");
                        totalPoint.setText(totalBalance);
                        // Setting 0 first makes the next call a real change even when the balance
                        // equals the current progress, so onProgressChanged runs again and places
                        // the label.
                        pointBar.setProgress(Integer.parseInt("0"));
                        // A balance that is not an integer string makes parseInt throw; the catch
                        // then skips the this-month label.
                        pointBar.setProgress(Integer.parseInt(totalBalance));
                    }
                    else {
                        totalPoint.setText("0");
                    }

                    // getInt accepts a number or a numeric string; when the key is absent, 0 is
                    // shown.
                    if(jo.has("thisMonth")) {
                        int currentPoint = jo.getInt("thisMonth");
                        String currentMonthPoints = Integer.toString(currentPoint);
                        currentMonthPoint.setText(currentMonthPoints);
                    }
                    else {
                        currentMonthPoint.setText("0");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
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
        public void onCompleteNetworkInteraction(Map<String, ?> result) {
        }

    };

    /**
     * Requests the monthly points with today's date formatted as yyyy-MM-dd; Locale.US keeps the
     * digits ASCII on any device locale. The response goes to getPointListener, and the host comes
     * from the static TagsActivity.tagsActivity instead of getActivity.
     */
    private void getPointByMonth() {
        try {
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject jo = new JSONObject();


            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());

            jo.put("userId", GlobalDataService.getInstance().getEncUserId());
            jo.put("date", date);
            String url = "LYKWallet/getMonthsWalletPoint";

            phpApiRequest.request(TagsActivity.tagsActivity, jo, getPointListener, url, "gtotsalton");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the month strip from pointList and shows the first month's total.
     */
    FetchObjectListener getPointListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {

        }

        @Override
        public void onFetchComplete(JSONObject jo) {
            try{
                if (monthInfoList != null) {
                    monthInfoList.clear();
                    // clear empties the list the old adapter still holds; a new list is then
                    // filled for this response.
                    monthInfoList = new ArrayList<>();
                }
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                if (jo != null) {
                    JSONArray arr = new JSONArray();
                    // A missing pointList throws here, and the catch leaves the month list empty.
                    arr = jo.getJSONArray("pointList");
                    monthSize = arr.length();
                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject object = arr.getJSONObject(i);
                        if (object != null) {
                            MonthModel monthModel = gson.fromJson(object.toString(), MonthModel.class);
                            if (monthModel != null) {
                                // The first month is pre-selected; setCurrentPoint below sets this
                                // again and fills in its totals.
                                if (i == 0) {
                                    monthModel.setSelected(true);
                                }
                                monthInfoList.add(monthModel);
                            }
                        }
                    }

                    monthNameAdapter = new MonthNameAdapter(mContext, monthInfoList);
                    month.setAdapter(monthNameAdapter);
                    monthNameAdapter.notifyDataSetChanged();

                    // Shows the totals of index 0; an empty pointList makes get(0) throw, and the
                    // catch leaves the labels as they were.
                    setCurrentPoint(monthInfoList.get(0), 0);

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {

        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> result) {

        }

    };

    /**
     * Marks month j as the only selected month and shows monthModel's total in coinNumber and on
     * pointBar1. The only caller shown passes index 0 together with its own model.
     */
    public void setCurrentPoint(MonthModel monthModel, int j) {

    try {
        for (int i = 0; i < monthInfoList.size(); i++) {
            monthInfoList.get(i).setSelected(false);
        }
        // If j is out of range, this throws before any label changes, because the catch wraps the
        // whole method.
        monthInfoList.get(j).setSelected(true);
        monthNameAdapter.notifyDataSetChanged();

        totalPoint1 = monthModel.getTotalPoint();

        // A non-empty total such as 250 shows 250 with the plural label and moves the bar; a null
        // or empty total shows 0, resets the bar and uses the singular label.
        if (totalPoint1!=null && !totalPoint1.isEmpty()) {
            coinNumber.setText(totalPoint1);
            // Same reset to 0 as for pointBar, so an unchanged total still repositions the label.
            pointBar1.setProgress(Integer.parseInt("0"));
            pointBar1.setProgress(Integer.parseInt(totalPoint1));
            coinText.setText("Coins");
        }
        else {
            coinNumber.setText("0");
            pointBar1.setProgress(0);
            coinText.setText("Coin");
        }

    } catch (Exception e){
        e.printStackTrace();
    }

    }

}
