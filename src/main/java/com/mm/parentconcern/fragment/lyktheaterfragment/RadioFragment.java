/*
 * Shows a radio landing screen built from up to three sections (a paged banner, a live radio row
 * and a mood radio row), each loaded by its own request to one endpoint. The requests run one
 * after another: fetchRadioLanding sends the request for type[typePosition], and the shared
 * fetchRadioListener draws the returned section, advances typePosition and calls fetchRadioLanding
 * again. Once all three types have been requested, the "no radio" panel is shown or hidden from
 * isAnyRadioPresent. The banner pager's auto-scroll is started after a fixed delay and stopped
 * across the fragment lifecycle, with resumeStatus as the shared flag between the two. Navigation
 * to other screens goes through pushFragments, which either stacks the new fragment or clears the
 * back stack first.
 */
package com.mm.parentconcern.fragment.lyktheaterfragment;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.lyktheateradapter.LiveRadioAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.MoodRadioAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.RadioPagerAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.AutoScrollViewPager;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Radio;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;
import com.rd.PageIndicatorView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioFragment extends TagsBaseFragment {
    private View mView;
    /**
     * Holds this fragment so the adapters receive the fragment itself rather than an anonymous
     * listener's outer reference.
     */
    private RadioFragment mContext;
    private ImageView backArrow, searchBtn, filterBtn;
    private AutoScrollViewPager pager;
    private TextView channelsBtn, webSeriesBtn, moviesBtn;
    private PageIndicatorView pageIndicatorView;
    private RadioPagerAdapter pagerAdapter;
    private CountDownTimer countDownTimer;
    /**
     * Milliseconds used both as the pager's interval between pages and as the one-shot wait before
     * auto-scroll starts.
     */
    private static final long AUTO_SCROLL_DELAY = 2500;
    /**
     * Factor passed to the pager to stretch each slide animation; the pager's handling of it is
     * not shown here.
     */
    private static final double DURATION_OF_SLIDE = 10;
    /**
     * True between startAutoScroll and stopAutoScroll; the pending timer checks it so a stop that
     * comes within the delay cancels the scheduled start.
     */
    private boolean resumeStatus = false;
    private HorizontalScrollView topScrollView;
    private LinearLayout noRadioFound;
    /**
     * Section types requested in this order, indexed by typePosition; the order decides which
     * request goes out first, not which view is filled, because the response's own "type" picks
     * the view.
     */
    private String[] type = {"landing", "liveradio", "moodradio"};
    /**
     * limit is sent unchanged as the page size in every section request; typePosition is reset to
     * 0 in onCreateView before the chain starts.
     */
    private int typePosition, limit = 3;
    /**
     * Set once any section returns a non-empty feed array; read only after the last type has been
     * requested.
     */
    private boolean isAnyRadioPresent = false;
    private ArrayList<Radio> landingList, liveRadioList, moodRadioList;
    private LinearLayout liveRadioView, moodRadioView;
    private RelativeLayout landingView;
    private TextView bottomText, emptyText, liveRadioAllBtn, moodRadioAllBtn;
    private RecyclerView liveRadioRv, moodRadioRv;
    private LinearLayoutManager liveRadioManager, moodRadioManager;
    private LiveRadioAdapter liveRadioAdapter;
    private MoodRadioAdapter moodRadioAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the activity's bar and tab and locks portrait before the views are bound, so the
        // screen is laid out full height in one orientation.
        mView = inflater.inflate(R.layout.fragment_radio, container, false);
        mContext = this;
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        backArrow = mView.findViewById(R.id.backArrow);
        searchBtn = mView.findViewById(R.id.searchBtn);
        filterBtn = mView.findViewById(R.id.filterBtn);
        pager = mView.findViewById(R.id.pager);
        channelsBtn = mView.findViewById(R.id.channelsBtn);
        webSeriesBtn = mView.findViewById(R.id.webSeriesBtn);
        moviesBtn = mView.findViewById(R.id.moviesBtn);
        pageIndicatorView = mView.findViewById(R.id.pageIndicatorView);
        topScrollView = mView.findViewById(R.id.topScrollView);
        noRadioFound = mView.findViewById(R.id.noRadioFound);
        liveRadioView = mView.findViewById(R.id.liveRadioView);
        moodRadioView = mView.findViewById(R.id.moodRadioView);
        landingView = mView.findViewById(R.id.landingView);
        bottomText = mView.findViewById(R.id.bottomText);
        emptyText = mView.findViewById(R.id.emptyText);
        liveRadioAllBtn = mView.findViewById(R.id.liveRadioAllBtn);
        moodRadioAllBtn = mView.findViewById(R.id.moodRadioAllBtn);
        liveRadioRv = mView.findViewById(R.id.liveRadioRv);
        moodRadioRv = mView.findViewById(R.id.moodRadioRv);
        backArrow.setOnClickListener(backArrowClickListener);
        searchBtn.setOnClickListener(searchBtnListener);
        filterBtn.setOnClickListener(filterBtnListener);
        channelsBtn.setOnClickListener(channelsBtnListener);
        webSeriesBtn.setOnClickListener(webSeriesBtnListener);
        moviesBtn.setOnClickListener(moviesBtnListener);
        liveRadioAllBtn.setOnClickListener(liveRadioAllBtnListener);
        moodRadioAllBtn.setOnClickListener(moodRadioAllBtnListener);
        // Starting at 0 makes the first request the "landing" banner; fetchRadioLanding then moves
        // through the remaining types by itself.
        typePosition = 0;
        fetchRadioLanding();
        // Only sets the message text; whether the message panel is visible is decided later by the
        // fetch chain.
        showEmptyScreen();
        return mView;
    }

    private void showEmptyScreen(){
        try{
            // The clickable range set below is counted within this exact text, so rewording it
            // moves the link.
            String str = "We don\u2019t have any Radio channels listed here with us yet. Meanwhile you can check channels to watch other content.";
            SpannableString ss = new SpannableString(str);
            ClickableSpan span = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    try {
                        ds.setUnderlineText(false);
                        // White with no underline makes the linked word look like plain
                        // highlighted text instead of a default link.
                        ds.setColor(getResources().getColor(R.color.white));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onClick(View textView) {
                    try {
                        // Does nothing when the container already holds a ChannelsFragment, so
                        // repeated taps do not rebuild the same screen.
                        if (getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof ChannelsFragment){

                        }else {
                            ChannelsFragment channelsFragment = new ChannelsFragment();
                            // shouldAdd is false, so the back stack is cleared and Channels
                            // replaces this screen without a way back to it.
                            pushFragments(channelsFragment, false, false, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // Characters 24 to 31 (end index 32 is exclusive) are the word "channels" in "Radio
            // channels", counting the curly apostrophe as one character.
            ss.setSpan(span, 24, 32, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            emptyText.setText(ss);
            // LinkMovementMethod is needed for the TextView to pass taps to the ClickableSpan;
            // without it the span draws but never fires.
            emptyText.setMovementMethod(LinkMovementMethod.getInstance());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void setEmptyText(){
        try{
            // Renders the same message through HTML colour tags: grey text with a white
            // "channels", but with no click handling.
            emptyText.setText(Html.fromHtml("<font color=#9197a3>We don\u2019t have any Radio channels listed here with us yet. Meanwhile you can check </font> <font color=#ffffff> channels</font><font color=#9197a3> to watch other content.</font>"));
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Hides the keyboard before going back so it does not stay open over the previous
                // screen.
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener filterBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener searchBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener channelsBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Logs the tap through Utils before navigating, so it is recorded even when the
                // target is already shown.
                Utils.screenActivity(getActivity(),"Channel click from Radio screen");
                // Same guard as the empty-text link: an already showing ChannelsFragment is left
                // alone.
                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof ChannelsFragment){

                }else {
                    ChannelsFragment channelsFragment = new ChannelsFragment();
                    pushFragments(channelsFragment, false, false, null);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener moviesBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Utils.screenActivity(getActivity(),"Movies click from Radio screen");
                // Skips navigation when a MovieFragment is already in the container.
                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof MovieFragment){

                }else {
                    MovieFragment fragment = new MovieFragment();
                    pushFragments(fragment, false, false, null);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener liveRadioAllBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof LiveRadioListFragment){

                }else {
                    LiveRadioListFragment fragment = new LiveRadioListFragment();
                    // shouldAdd is true here, unlike the top tabs, so the full list goes on the
                    // back stack and back returns to this screen.
                    pushFragments(fragment, false, true, null);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener moodRadioAllBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener webSeriesBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Utils.screenActivity(getActivity(),"Webseries click from Radio screen");
                // Skips navigation when a WebSeriesFragment is already in the container.
                if (getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof WebSeriesFragment){

                }else {
                    WebSeriesFragment fragment = new WebSeriesFragment();
                    pushFragments(fragment, false, false, null);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private void fetchRadioLanding(){
        try{
            // Stops the chain after the third type; for example typePosition 3 equals type.length
            // and falls through to the visibility decision.
            if (typePosition < type.length){
                JSONObject param = new JSONObject();
                // Each request carries the encrypted user id and device id from the shared
                // GlobalDataService along with the section type.
                param.put("userId", GlobalDataService.getInstance().getEncUserId());
                param.put("deviceType", "android");
                param.put("deviceId", GlobalDataService.getInstance().deviceId);
                param.put("type", type[typePosition]);
                param.put("theaterType", "Radio");
                // An empty lastId with the fixed limit asks for the first page of the section.
                param.put("lastId", "");
                param.put("limit", limit);
                PhpApiRequest phpApiRequest = new PhpApiRequest();
                // The reply arrives asynchronously in fetchRadioListener, which makes the next
                // call, so only one section request is in flight at a time.
                phpApiRequest.request(getActivity(), param, fetchRadioListener, "LYKTheater/theaterChannel", "tereCanl");
            }else {
                // The panel stays hidden if any of the three sections had items, even when the
                // others were empty.
                if (isAnyRadioPresent){
                    noRadioFound.setVisibility(View.GONE);
                }else {
                    noRadioFound.setVisibility(View.VISIBLE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private FetchObjectListener fetchRadioListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try{
                // Shows the shared loader at the start of each section request; it is hidden again
                // when that request completes or fails.
                TagsActivity.showLoader(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject results) {
            TagsActivity.showLoader(false);
            if (results != null){
                try{
                    // The next section is requested only when "success" is present and true; a
                    // failed or malformed reply ends the chain without deciding the panel's
                    // visibility.
                    if (results.has("success")){
                        boolean success = results.getBoolean("success");
                        if (success){
                            if (results.has("feeds")){
                                JSONArray feeds = results.getJSONArray("feeds");
                                // An empty feed array draws nothing and leaves isAnyRadioPresent
                                // unchanged, but the chain still moves on to the next type.
                                if (feeds.length() > 0){
                                    isAnyRadioPresent = true;
                                    String type = "";
                                    // A missing "type" leaves the empty string, which matches no
                                    // case below: nothing is drawn, yet the panel is hidden and
                                    // isAnyRadioPresent is already true.
                                    if (results.has("type")){
                                        type = results.getString("type");
                                    }
                                    // Hides the panel as soon as one section has data, before the
                                    // last request returns.
                                    noRadioFound.setVisibility(View.GONE);
                                    switch (type){
                                        case "landing":
                                            showLanding(feeds);
                                            break;
                                        case "liveradio":
                                            showLiveRadio(feeds);
                                            break;
                                        case "moodradio":
                                            showMoodRadio(feeds);
                                            break;
                                    }
                                }
                            }
                            // request the next section type
                            typePosition++;
                            fetchRadioLanding();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                // Shows the failure message as an alert; the chain stops here because typePosition
                // is not advanced.
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> results) {
            // Also hides the loader on this callback, so it does not stay on screen whichever
            // completion path the request takes.
            TagsActivity.showLoader(false);
        }
    };
    private void showLanding(JSONArray jsonArray){
        try{
            landingView.setVisibility(View.VISIBLE);
            // IDENTITY naming means JSON keys must match Radio's field names exactly, with no case
            // conversion.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            landingList = new ArrayList<Radio>();
            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject != null){
                    Radio bean = gson.fromJson(jsonObject.toString(), Radio.class);
                    if (bean != null){
                        // Tags each item with its section so later handlers can tell the banner
                        // items from the row items.
                        bean.setType("landing");
                        landingList.add(bean);
                    }
                }
            }
            // The adapter gets this fragment as its context, so pages can call back into public
            // methods such as openRadio.
            pagerAdapter = new RadioPagerAdapter(mContext, landingList);
            pager.setAdapter(pagerAdapter);
            pager.setInterval(AUTO_SCROLL_DELAY);
            pager.setCycle(true);
            pager.setAutoScrollDurationFactor(DURATION_OF_SLIDE);
            pager.setBorderAnimation(true);
            // Direction 1 with cycling on makes the pager wrap back to the first page after the
            // last.
            pager.setDirection(1);
            // Indicator dots equal the number of parsed items; for example 3 feeds give 3 dots.
            pageIndicatorView.setCount(landingList.size());
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    try{
                        pageIndicatorView.setSelection(position);
                        // Each page change restarts the delay timer, so after a manual swipe
                        // auto-scroll resumes only after a full AUTO_SCROLL_DELAY.
                        startAutoScroll();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void showLiveRadio(JSONArray jsonArray){
        try{
            liveRadioView.setVisibility(View.VISIBLE);
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            liveRadioList = new ArrayList<Radio>();
            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject != null){
                    Radio bean = gson.fromJson(jsonObject.toString(), Radio.class);
                    if (bean != null){
                        bean.setType("liveradio");
                        liveRadioList.add(bean);
                    }
                }
            }
            // A horizontal manager lays the live radio items out as a single sideways-scrolling
            // row.
            liveRadioManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            liveRadioAdapter = new LiveRadioAdapter(mContext, liveRadioList);
            liveRadioRv.setLayoutManager(liveRadioManager);
            liveRadioRv.setAdapter(liveRadioAdapter);
            liveRadioAdapter.notifyDataSetChanged();
            // The "all" link appears only with more than two items; for example 3 items show it
            // and 2 keep it in its layout state.
            if (liveRadioList.size() > 2)
                liveRadioAllBtn.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private void showMoodRadio(JSONArray jsonArray){
        try{
            moodRadioView.setVisibility(View.VISIBLE);
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            moodRadioList = new ArrayList<Radio>();
            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                if (jsonObject != null){
                    Radio bean = gson.fromJson(jsonObject.toString(), Radio.class);
                    if (bean != null){
                        bean.setType("moodradio");
                        moodRadioList.add(bean);
                    }
                }
            }
            moodRadioManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            // Built like the live row: a fresh list and adapter replace any earlier ones on each
            // call.
            moodRadioAdapter = new MoodRadioAdapter(mContext, moodRadioList);
            moodRadioRv.setLayoutManager(moodRadioManager);
            moodRadioRv.setAdapter(moodRadioAdapter);
            moodRadioAdapter.notifyDataSetChanged();
            // Same rule as the live row: the link is shown for three or more items.
            if (moodRadioList.size() > 2)
                moodRadioAllBtn.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initRadios(){
        try{
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            String jsonString = getJSON(R.raw.radios);
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Radio radio = gson.fromJson(jsonObject.toString(), Radio.class);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    private String getJSON(int id){
        String json = null;
        // Reads the raw resource in 1024-character chunks into a StringWriter and returns the text
        // collected; if an IOException occurs, whatever was read up to that point is returned.
        InputStream is = getResources().openRawResource(id);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
        } catch (IOException e){
            e.printStackTrace();
        } finally {
            // Closing the input stream in finally releases the resource whether or not reading
            // succeeded.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        json = writer.toString();
        return json;
    }

    public void openRadio(String url, String name){
        // A null url is ignored and nothing opens; the name is passed through as given.
        if (url != null){
            try{
                RadiosAudioFragment radiosAudioFragment = new RadiosAudioFragment();
                radiosAudioFragment.setRadioDetails(url, name);
                // shouldAdd is true, so the player is stacked and back returns to this screen.
                pushFragments(radiosAudioFragment, false, true , null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            // Re-arms the delayed start each time the screen returns, since onPause cleared
            // resumeStatus.
            startAutoScroll();
            // Scrolls the top tab row to its right end now and again 100 ms later, once the layout
            // pass has run.
            topScrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        topScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 100L);
            topScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        try{
            super.onPause();
            // Clearing resumeStatus here also stops a timer that is still pending from starting
            // the pager after the screen is left.
            stopAutoScroll();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        try{
            super.onStop();
            // Called in onStop and onDestroy as well as onPause, so every exit path ends with
            // auto-scroll off.
            stopAutoScroll();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        try{
            super.onDestroy();
            stopAutoScroll();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void stopAutoScroll(){
        try{
            resumeStatus = false;
            pager.stopAutoScroll();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void startAutoScroll(){
        try{
            resumeStatus = true;
            // Cancelling the previous timer keeps a single countdown alive; without it, quick page
            // changes would queue several starts.
            if (countDownTimer != null)
                countDownTimer.cancel();
            // With the tick interval equal to the total duration, this acts as one delayed call:
            // onFinish runs once after 2500 ms.
            countDownTimer = new CountDownTimer(AUTO_SCROLL_DELAY, AUTO_SCROLL_DELAY) {
                public void onTick(long millisUntilFinished) {

                }
                public void onFinish() {
                    try {
                        // Checks the flag at fire time, so a stop during the wait wins over this
                        // start.
                        if (resumeStatus)
                            pager.startAutoScroll();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }.start();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            // With shouldAdd the new fragment replaces the container content and is recorded under
            // "tagActivityStack", so back undoes it.
            if(shouldAdd) {
                ft.replace(R.id.realtabcontent, fragment, tag);
                ft.addToBackStack("tagActivityStack").commit();
            }
            else {
                // Otherwise the whole back stack is popped first, then the replace is committed
                // without a back stack entry; both are queued, so the pop runs before the replace.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.replace(R.id.realtabcontent, fragment, tag);
                ft.commit();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
