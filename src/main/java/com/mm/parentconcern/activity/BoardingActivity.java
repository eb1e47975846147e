/*
 * Shows onboarding to users with no stored user: a pager of five fragments that starts cycling
 * after a short delay, and buttons that open LoginActivity for sign-in or sign-up or open a URL
 * from GlobalDataService in a browser. onCreate also reads a country code from the mobile network,
 * or from the locale when no TelephonyManager is available, and stores it in the shared
 * GlobalDataService singleton. It then asks LocationAPIRequest for location rows, but only when
 * GlobalDataService reports that no location time was saved today. The rows come back through
 * maxListener, which writes ISO code, country, state and city into GlobalDataService. The
 * lifecycle callbacks stop the pager's auto scroll and the slider's auto cycle.
 */
package com.mm.parentconcern.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.daimajia.slider.library.SliderLayout;
import com.facebook.FacebookSdk;
import com.mm.parentconcern.R;
import com.mm.parentconcern.adapter.ViewPagerAdapter;
import com.mm.parentconcern.apiRequest.LocationAPIRequest;
import com.mm.parentconcern.fragment.OnBoardingFiveFragment;
import com.mm.parentconcern.fragment.OnBoardingFourFragment;
import com.mm.parentconcern.fragment.OnBoardingOneFragment;
import com.mm.parentconcern.fragment.OnBoardingThreeFragment;
import com.mm.parentconcern.fragment.OnBoardingTwoFragment;
import com.mm.parentconcern.model.AutoScrollViewPager;
import com.mm.parentconcern.model.FetchArrayListener;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends FragmentActivity so the pager adapter can be built on getSupportFragmentManager().
 */
public class BoardingActivity extends FragmentActivity {

    private SliderLayout mDemoSlider;
    /**
     * Milliseconds the CountDownTimer in setupViewPager counts down before it starts auto scroll;
     * it is used as both the total time and the tick interval.
     */
    private static final long AUTO_SCROLL_DELAY = 2500;
    /**
     * Passed as a double to AutoScrollViewPager.setAutoScrollDurationFactor in setupViewPager.
     */
    private static final double DURATION_OF_SLIDE = 10;
    private AutoScrollViewPager autoScrollViewPager;
    private AppCompatTextView signIn, signUp;
    private LinearLayout signInBox, signUpBox, loginBtn, openInBrowserBtn;
    private ViewPagerAdapter adapter;
    private User currentUser;
    private ViewPager viewPager;
    private LinearLayout dots;
    private ImageView dot1, dot2, dot3, dot4;
    private ImageView ac_dot1, ac_dot2, ac_dot3, ac_dot4;
    private RelativeLayout topBox, deepLinkingPopup;
    private final boolean started = false;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the stored-user check, so the flag is true even when this activity finishes
        // at once and opens TagsActivity.
        GlobalDataService.getInstance().isApplicationOpen = true;
        // The Facebook SDK is initialised before super.onCreate and before any early return, so it
        // is initialised whichever screen opens next.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(getApplicationContext());
        }
        super.onCreate(savedInstanceState);
        // A stored signed-in user skips onboarding and opens the main screen.
        if (GlobalDataService.getInstance().deSerializeCurrentUser(this) != null) {
            startActivity(new Intent(this, TagsActivity.class));
            finish();
            return;
        }
        // The layout is inflated only on the onboarding path; every findViewById below depends on
        // it, and on the redirect path these fields stay null.
        setContentView(R.layout.activity_boarding);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        dots = (LinearLayout) findViewById(R.id.dots);
        autoScrollViewPager = (AutoScrollViewPager) findViewById(R.id.autoViewPager);
        topBox = (RelativeLayout) findViewById(R.id.topBox);
        dot1 = (ImageView) findViewById(R.id.dot1);
        dot2 = (ImageView) findViewById(R.id.dot2);
        dot3 = (ImageView) findViewById(R.id.dot3);
        dot4 = (ImageView) findViewById(R.id.dot4);
        ac_dot1 = (ImageView) findViewById(R.id.ac_dot1);
        ac_dot2 = (ImageView) findViewById(R.id.ac_dot2);
        ac_dot3 = (ImageView) findViewById(R.id.ac_dot3);
        ac_dot4 = (ImageView) findViewById(R.id.ac_dot4);
        signUpBox = (LinearLayout) findViewById(R.id.signUpBox);
        signInBox = (LinearLayout) findViewById(R.id.signInBox);
        mDemoSlider = (SliderLayout) findViewById(R.id.slider);
        signIn = (AppCompatTextView) findViewById(R.id.signIn);
        signUp = (AppCompatTextView) findViewById(R.id.signUp);
        deepLinkingPopup = (RelativeLayout) findViewById(R.id.deepLinkingPopup);
        loginBtn = (LinearLayout) findViewById(R.id.loginBtn);
        openInBrowserBtn = (LinearLayout) findViewById(R.id.openInBrowserBtn);

        currentUser = new User();
        adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // loginBtn shares signInListener with signInBox, so both open LoginActivity with no
        // extras; only signUpBox adds the sign-up extra.
        signUpBox.setOnClickListener(signUpListener);
        signInBox.setOnClickListener(signInListener);
        loginBtn.setOnClickListener(signInListener);
        openInBrowserBtn.setOnClickListener(openInBrowserBtnListener);

        //onBoarding
        adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Fills the adapter with the five onboarding fragments, attaches it to autoScrollViewPager
        // and schedules auto scroll to start after AUTO_SCROLL_DELAY.
        setupViewPager(viewPager);
        autoScrollViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Runs after the views and listeners exist; it ends in getMaxMind, whose listener may write
        // country data into GlobalDataService.
        getCountryCode();
        // setTime must come after getCountryCode, because getMaxMind reads the saved location time
        // through isLocationTimeSavedToday; saving it first would make that check skip the request.
        setTime();
    }
    /**
     * Any exception from saving the time is printed and swallowed, so onCreate still finishes
     * normally.
     */
    private void setTime() {
        try{
            GlobalDataService.getInstance()
                    .saveLocationTime(this);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * For pos 0 to 3, shows the active dot at that index and the plain dot at the other three. For
     * example, pos 2 hides dot3 and shows ac_dot3, while dot1, dot2 and dot4 are shown and their
     * active dots hidden. Any other value, including 4, matches no case and leaves every dot
     * unchanged.
     */
    private void activateTab(int pos){
        switch (pos){
            case 0:
                try{
                    dot1.setVisibility(View.GONE);
                    ac_dot1.setVisibility(View.VISIBLE);
                    dot2.setVisibility(View.VISIBLE);
                    ac_dot2.setVisibility(View.GONE);
                    dot3.setVisibility(View.VISIBLE);
                    ac_dot3.setVisibility(View.GONE);
                    dot4.setVisibility(View.VISIBLE);
                    ac_dot4.setVisibility(View.GONE);
                } catch (Exception ex){
                    ex.printStackTrace();
                }
                break;
            case 1:
                try{
                    dot1.setVisibility(View.VISIBLE);
                    ac_dot1.setVisibility(View.GONE);
                    dot2.setVisibility(View.GONE);
                    ac_dot2.setVisibility(View.VISIBLE);
                    dot3.setVisibility(View.VISIBLE);
                    ac_dot3.setVisibility(View.GONE);
                    dot4.setVisibility(View.VISIBLE);
                    ac_dot4.setVisibility(View.GONE);
                } catch (Exception ex){
                    ex.printStackTrace();
                }
                break;
            case 2:
                try{
                    dot1.setVisibility(View.VISIBLE);
                    ac_dot1.setVisibility(View.GONE);
                    dot2.setVisibility(View.VISIBLE);
                    ac_dot2.setVisibility(View.GONE);
                    dot3.setVisibility(View.GONE);
                    ac_dot3.setVisibility(View.VISIBLE);
                    dot4.setVisibility(View.VISIBLE);
                    ac_dot4.setVisibility(View.GONE);
                } catch (Exception ex){
                    ex.printStackTrace();
                }
                break;
            case 3:
                try{
                    dot1.setVisibility(View.VISIBLE);
                    ac_dot1.setVisibility(View.GONE);
                    dot2.setVisibility(View.VISIBLE);
                    ac_dot2.setVisibility(View.GONE);
                    dot3.setVisibility(View.VISIBLE);
                    ac_dot3.setVisibility(View.GONE);
                    dot4.setVisibility(View.GONE);
                    ac_dot4.setVisibility(View.VISIBLE);
                } catch (Exception ex){
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * Records a ClickRegister event, opens LoginActivity in sign-up mode with a right-to-left
     * transition, sends two more analytics events, then finishes. Because of finish(), pressing
     * back from LoginActivity does not return here.
     */
    View.OnClickListener signUpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{

                GlobalDataService.getInstance().hitApxorAnalytics("ClickRegister",new JSONObject());

                Intent intent = new Intent(BoardingActivity.this, LoginActivity.class);
                // The screenToGo value signUp is the only thing that tells this path apart from
                // signInListener, which starts the same activity without extras.
                intent.putExtra("screenToGo","signUp");
                startActivity(intent);
                // overridePendingTransition must follow startActivity to apply to this transition.
                BoardingActivity.this.overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);
                GlobalDataService.getInstance().hitFireBaseAnalytics(getApplicationContext(),"NoUser","Track_Sign_Up_Start","Slide Screen","General");
                // The device label joins brand and model with " : ", so a BRAND of "google" and a
                // MODEL of "Pixel 5" give "google : Pixel 5".
                GlobalDataService.getInstance().hitAppsFlyerAnalytics(getApplicationContext(),"device", Build.BRAND+" : "+Build.MODEL,"Track_Sign_Up_Start","OnBoarding Screen");
                finish();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * Opens LoginActivity without extras and finishes, so this screen is not kept on the back
     * stack behind the login screen.
     */
    View.OnClickListener signInListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                Intent intent = new Intent(BoardingActivity.this, LoginActivity.class);
                startActivity(intent);
                BoardingActivity.this.overridePendingTransition(R.anim.enter_from_right,R.anim.exit_to_left);

                finish();
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * Builds an ACTION_VIEW intent for the URL from GlobalDataService.getTotalUrl() and aims it at
     * the Chrome package first. FLAG_ACTIVITY_NEW_TASK makes the browser open in its own task.
     */
    View.OnClickListener openInBrowserBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String urlToOpen = GlobalDataService.getInstance().getTotalUrl();
                Intent intent  = new Intent(Intent.ACTION_VIEW, Uri.parse(urlToOpen));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.chrome");
                // If the retry without a package also throws, that exception reaches the outer
                // catch and is only printed, so the tap does nothing visible.
                try {
                    startActivity(intent);
                } catch (Exception ex) {
                    // Chrome not available, let the system pick a browser
                    intent.setPackage(null);
                    startActivity(intent);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * Pages appear in the order they are added: One, Four, Two, Three, Five. Reordering the
     * addFrag calls reorders the onboarding pages, whatever the class names suggest. Any exception
     * while building or configuring the pager is printed, which leaves the pager without auto
     * scroll.
     */
    private void setupViewPager(ViewPager viewPager) {
        try{
            OnBoardingOneFragment firstFragment = new OnBoardingOneFragment();
            adapter.addFrag(firstFragment, "One");

            OnBoardingFourFragment secondFragment = new OnBoardingFourFragment();
            adapter.addFrag(secondFragment, "Four");

            OnBoardingTwoFragment thirdFragment = new OnBoardingTwoFragment();
            adapter.addFrag(thirdFragment, "Two");

            OnBoardingThreeFragment fourthFragment = new OnBoardingThreeFragment();
            adapter.addFrag(fourthFragment, "Three");

            OnBoardingFiveFragment fifthFragment = new OnBoardingFiveFragment();
            adapter.addFrag(fifthFragment, "Five");

            // The adapter must be set before the auto scroll options and the timer that starts
            // scrolling.
            autoScrollViewPager.setAdapter(adapter);
            // Pages advance every 8000 ms once auto scroll is running, longer than the 2500 ms
            // wait before it begins.
            autoScrollViewPager.setInterval(8000);         //Milli Seconds
            autoScrollViewPager.setCycle(true);
            autoScrollViewPager.setAutoScrollDurationFactor(DURATION_OF_SLIDE);
            autoScrollViewPager.setBorderAnimation(true);
            // setCycle(true) and setDirection(1) are passed to AutoScrollViewPager; their effect
            // depends on that class.
            autoScrollViewPager.setDirection(1);
            autoScrollViewPager.setStopScrollWhenTouch(true);

            // The timer is local to this method and ticks only once over its span, so its sole
            // effect is that onFinish calls startAutoScroll 2500 ms after setupViewPager runs.
            CountDownTimer timer = new CountDownTimer(AUTO_SCROLL_DELAY, AUTO_SCROLL_DELAY) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    autoScrollViewPager.startAutoScroll();
                }
            };
            timer.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        try {
            autoScrollViewPager.stopAutoScroll();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            super.onStart();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        try{
            super.onStop();
            if(mDemoSlider!=null){
                mDemoSlider.stopAutoCycle();
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Last location values written by the listeners; countryISO starts as null and is first set by
     * getCountryCode, then replaced by any row maxListener receives.
     */
    private String continent, country, city, state;
    private String countryISO = null;
    /**
     * Prefers the network country ISO, upper-cased (for example "in" becomes "IN"); the locale's
     * country is used only when no TelephonyManager is returned. A null result is not stored,
     * which leaves any earlier GlobalDataService value in place.
     */
    private void getCountryCode() {
        try {
            // Gets the ISO code of the country of the user's current mobile network (if they are abroad)
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String networkCountryIso = tm.getNetworkCountryIso();
                if (networkCountryIso != null) {
                    countryISO = networkCountryIso.toUpperCase();
                }
            } else {
                String localeCountry = getResources().getConfiguration().locale.getCountry();
                countryISO = localeCountry.toUpperCase();
            }
            if (countryISO != null) {
                GlobalDataService.getInstance().setCountryISO(countryISO);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            getMaxMind();
        }
    }
    
    /**
     * Expects an object with a response object inside. Only when response.success is true does it
     * copy continent, country, city and countryIso. If response is missing, it stores the current
     * countryISO again; if success is false or missing, nothing is stored.
     */
    FetchObjectListener maxmindListener  = new FetchObjectListener() {
        @Override
        public void onFetchStart() {

        }

        @Override
        public void onFetchComplete(JSONObject obj) {
            try {
                if (obj.has("response")) {
                    JSONObject jsonObj = obj.getJSONObject("response");
                    if (jsonObj != null) {
                        if (jsonObj.has("success") && jsonObj.getBoolean("success")){
                            if (jsonObj.has("continent")) {
                                continent = jsonObj.getString("continent");
                            }
                            if (jsonObj.has("country")) {
                                country = jsonObj.getString("country");
                                if (country != null) {
                                    GlobalDataService.getInstance().setCountry(country);
                                }
                                // The ISO code is stored again here before the countryIso check
                                // below, so when the response carries countryIso, that value is
                                // the one left in GlobalDataService.
                                GlobalDataService.getInstance().setCountryISO(countryISO);
                            } else {
                                // With no country key, the country held from an earlier response,
                                // if any, is stored again.
                                if (country != null) {
                                    GlobalDataService.getInstance().setCountry(country);
                                }
                                GlobalDataService.getInstance().setCountryISO(countryISO);
                            }
                            if (jsonObj.has("city")) {
                                city = jsonObj.getString("city");
                                GlobalDataService.getInstance().setCity(city);
                            }
                            // A countryIso from the response replaces the telephony-derived value
                            // in both this field and GlobalDataService.
                            if (jsonObj.has("countryIso")) {
                                String isoCode =  jsonObj.getString("countryIso");
                                if (isoCode != null) {
                                    countryISO = isoCode;
                                    GlobalDataService.getInstance().setCountryISO(countryISO);
                                }
                            }
                        }
                    }
                } else {
                    GlobalDataService.getInstance().setCountryISO(countryISO);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                GlobalDataService.getInstance().setCountryISO(countryISO);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> statusAndDump) {

        }
    };
    
    /**
     * Sends a request only when GlobalDataService reports no location time saved today, and
     * results come back through maxListener. Any exception while checking or sending is printed
     * and ignored.
     */
    private void getMaxMind() {
        try {
            if(!GlobalDataService.getInstance().isLocationTimeSavedToday(getBaseContext())){
                LocationAPIRequest locationAPIRequest = new LocationAPIRequest();
                locationAPIRequest.request(this,null,maxListener, "");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Reads an array of rows, each an inner array of ISO code, country, state and city by position
     * 0 to 3. Each row overwrites the previous one, so with two rows the second row's values
     * remain in the fields and in GlobalDataService.
     */
    FetchArrayListener maxListener = new FetchArrayListener() {
        @Override
        public void onFetchStart() {

        }

        @Override
        public void onFetchComplete(JSONArray array) {
            // A null array stores nothing and keeps the values from getCountryCode.
            if (array != null) {
                try {
                    // A row with fewer than four entries makes getString throw a JSONException.
                    // That exception is caught outside the loop, so the later rows are skipped,
                    // while values stored from earlier rows and from that row's earlier positions
                    // remain.
                    for (int i = 0; i < array.length(); i++) {
                        JSONArray jsonArr = array.getJSONArray(i);
                        if (jsonArr.getString(0) != null) {
                            countryISO = jsonArr.getString(0);
                            GlobalDataService.getInstance().setCountryISO(countryISO);
                        }
                        if (jsonArr.getString(1) != null) {
                            country = jsonArr.getString(1);
                            if (country != null) {
                                GlobalDataService.getInstance().setCountry(country);
                            }
                        }
                        if (jsonArr.getString(2) != null) {
                            state = jsonArr.getString(2);
                            if (state != null) {
                                GlobalDataService.getInstance().setState(state);
                            }
                        }
                        if (jsonArr.getString(3) != null) {
                            city = jsonArr.getString(3);
                            GlobalDataService.getInstance().setCity(city);
                        }
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> statusAndDump) {

        }

        @Override
        public void onFetchFailure(String msg) {

        }
    };
    
}
