/*
 * Shows a web-series screen with a horizontal list and an auto-scrolling pager, both fed from one
 * list of WebSeries read out of a bundled raw JSON resource, plus buttons that swap the tab
 * content to other sections. onCreateView binds the views, fills the list, configures the pager
 * and builds an empty-state text with a tappable link. Auto-scroll is gated by the resumeStatus
 * flag and a one-shot timer: onResume and every page change arm the timer, while onPause, onStop
 * and onDestroy clear the flag so a pending timer does nothing. All navigation goes through
 * pushFragments, which replaces the realtabcontent container.
 */
package com.mm.parentconcern.fragment.lyktheaterfragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
import com.mm.parentconcern.adapter.lyktheateradapter.WebSeriesAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.WebSeriesPagerAdapter;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.AutoScrollViewPager;
import com.mm.parentconcern.model.WebSeries;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class WebSeriesFragment extends TagsBaseFragment {

    private View mView;
    /**
     * Holds this fragment itself; it is what both adapters receive in their constructors.
     */
    private WebSeriesFragment mContext;
    private ImageView backArrow, filterBtn, searchBtn;
    private TextView channelsBtn, moviesBtn, radioBtn, seeAllBtn, emptyText;
    private AutoScrollViewPager pager;
    private PageIndicatorView pageIndicatorView;

    /**
     * Passed unchanged to the pager as its auto-scroll duration factor.
     */
    private static final double DURATION_OF_SLIDE = 10;
    /**
     * Milliseconds; used both as the pager's page interval and as the delay before startAutoScroll
     * lets the pager begin scrolling.
     */
    private static final long AUTO_SCROLL_DELAY = 2500;
    /**
     * True from startAutoScroll until the next stopAutoScroll; the timer's onFinish checks it, so
     * a pause that lands inside the delay cancels the pending start.
     */
    private boolean resumeStatus = false;
    /**
     * At most one timer is kept here, because startAutoScroll cancels the previous one before
     * replacing it.
     */
    private CountDownTimer countDownTimer;

    private WebSeriesPagerAdapter pagerAdapter;

    private LinearLayoutManager webSeriesManager;
    private WebSeriesAdapter webSeriesAdapter;
    private RecyclerView webSeriesRv;
    /**
     * The single list given to both the recycler adapter and the pager adapter; filled once by
     * initMovies.
     */
    private ArrayList<WebSeries> webSeriesList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_web_series, container, false);

        mContext = this;
        // Locks the host activity to portrait each time this screen's view is created.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        backArrow = mView.findViewById(R.id.backArrow);
        searchBtn = mView.findViewById(R.id.searchBtn);
        filterBtn = mView.findViewById(R.id.filterBtn);
        pager = mView.findViewById(R.id.pager);
        channelsBtn = mView.findViewById(R.id.channelsBtn);
        moviesBtn = mView.findViewById(R.id.moviesBtn);
        radioBtn = mView.findViewById(R.id.radioBtn);
        seeAllBtn = mView.findViewById(R.id.seeAllBtn);
        emptyText = mView.findViewById(R.id.emptyText);
        webSeriesRv = mView.findViewById(R.id.webSeriesRv);
        pageIndicatorView = mView.findViewById(R.id.pageIndicatorView);

        backArrow.setOnClickListener(backArrowClickListener);
        searchBtn.setOnClickListener(searchBtnListener);
        filterBtn.setOnClickListener(filterBtnListener);
        channelsBtn.setOnClickListener(channelsBtnListener);
        moviesBtn.setOnClickListener(moviesBtnListener);
        radioBtn.setOnClickListener(radioBtnListener);
        seeAllBtn.setOnClickListener(seeAllBtnListener);

        // The list and the recycler adapter must exist before initMovies runs, because it appends
        // to webSeriesList and then notifies webSeriesAdapter.
        webSeriesList = new ArrayList<>();

        webSeriesManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        webSeriesAdapter = new WebSeriesAdapter(mContext, webSeriesList);
        webSeriesRv.setLayoutManager(webSeriesManager);
        webSeriesRv.setAdapter(webSeriesAdapter);

        initMovies();
        // Runs after initMovies so the page indicator count taken inside equals the number of
        // loaded entries; with nothing loaded it is zero.
        setWebSeriesViewPager();
        showEmptyScreen();

        return mView;
    }

    /**
     * Reads the raw movies resource, parses it as a JSON array and turns each object into a
     * WebSeries. Each element is turned back into text with toString and handed to Gson with
     * IDENTITY naming, so JSON keys must match WebSeries field names exactly. Any failure, such as
     * malformed JSON, is logged and leaves the entries added before it in the list.
     */
    private void initMovies() {
        try{
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            String jsonString = getJSON(R.raw.movies);
            JSONArray jsonArray = new JSONArray(jsonString);

            for (int i=0; i<jsonArray.length(); i++) {

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                WebSeries movie = gson.fromJson(jsonObject.toString(), WebSeries.class);
                webSeriesList.add(movie);

            }

            // One notify after the loop refreshes the horizontal list; the pager adapter is
            // created later from the already filled list.
            webSeriesAdapter.notifyDataSetChanged();
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Returns the whole raw resource as a UTF-8 string, copied in chunks of up to 1024 chars. If a
     * read throws IOException the error is logged and the text read so far is returned; an empty
     * result makes the JSONArray constructor in initMovies throw, which is caught there.
     */
    private String getJSON(int resourceId) {

        InputStream is = getResources().openRawResource(resourceId);
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];

        try {

            Reader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The input stream is closed even after a read failure; a failure to close is only
            // logged.
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return writer.toString();

    }

    /**
     * Builds the empty-state message with one clickable span that opens ChannelsFragment, and sets
     * LinkMovementMethod so taps on the span reach its onClick.
     */
    private void showEmptyScreen() {

        try{
            String text = "We don\u2019t have any Web Series listed here with us yet. Meanwhile you can check channels to watch other content.";
            SpannableString ss = new SpannableString(text);
            ClickableSpan clickableSpan = new ClickableSpan() {

                @Override
                public void updateDrawState(TextPaint textPaint) {

                    // Super runs first so the base span styling applies, then underline and colour
                    // are overridden to show the link as plain white text.
                    super.updateDrawState(textPaint);
                    try {
                        textPaint.setUnderlineText(false);
                        textPaint.setColor(getResources().getColor(R.color.white));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onClick(View widget) {

                    try {
                        Fragment fragment;
                        FragmentManager fm = getActivity().getSupportFragmentManager();
                        Fragment currentFragment = fm.findFragmentById(R.id.realtabcontent);

                        // Skips navigation when a ChannelsFragment already fills the container;
                        // otherwise replaces it without a back-stack entry, the same path as the
                        // channels button.
                        if (!(currentFragment instanceof ChannelsFragment)) {
                            fragment = new ChannelsFragment();
                            pushFragments(fragment, false, false, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            };

            // Span covers the word "channels" in the text above
            ss.setSpan(clickableSpan, 78, 86, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            emptyText.setText(ss);
            emptyText.setMovementMethod(LinkMovementMethod.getInstance());
        } catch (Exception e) {e.printStackTrace();}

    }

    /**
     * Arms the delayed auto-scroll each time the fragment resumes.
     */
    @Override
    public void onResume() {
        try {
            super.onResume();
            startAutoScroll();
        } catch (Exception e) {e.printStackTrace();}
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
            stopAutoScroll();
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * stopAutoScroll is called from onPause, onStop and onDestroy; repeating it only clears the
     * flag again and asks the pager to stop again.
     */
    @Override
    public void onStop() {
        try {
            super.onStop();
            stopAutoScroll();
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            stopAutoScroll();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Clears resumeStatus before stopping the pager; the timer is not cancelled here, but its
     * onFinish sees the cleared flag and skips starting the pager.
     */
    private void stopAutoScroll() {
        try{
            resumeStatus = false;
            pager.stopAutoScroll();
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * Waits AUTO_SCROLL_DELAY before starting the pager's own auto-scroll. Example: resumed at 0
     * ms with no pause, the pager starts at about 2500 ms; a pause at 1000 ms clears the flag, so
     * onFinish at 2500 ms does nothing. Calling it again before the timer fires restarts the full
     * delay.
     */
    private void startAutoScroll() {
        try {
            resumeStatus = true;
            if (countDownTimer != null)
                countDownTimer.cancel();

            // Total time and tick interval are both the delay, so the timer acts as a one-shot and
            // onTick has nothing to do.
            countDownTimer = new CountDownTimer(AUTO_SCROLL_DELAY, AUTO_SCROLL_DELAY) {

                public void onTick(long millisUntilFinished) {
                }

                public void onFinish() {
                    try {
                        if (resumeStatus)
                            pager.startAutoScroll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            countDownTimer.start();
        } catch (Exception e){e.printStackTrace();}
    }

    /**
     * Attaches a pager adapter over webSeriesList, applies the auto-scroll settings, then keeps
     * the page indicator in step with page changes.
     */
    private void setWebSeriesViewPager() {
        try {

            pagerAdapter = new WebSeriesPagerAdapter(mContext, webSeriesList);
            pager.setAdapter(pagerAdapter);
            pager.setInterval(AUTO_SCROLL_DELAY);
            pager.setCycle(true);
            pager.setAutoScrollDurationFactor(DURATION_OF_SLIDE);
            pager.setBorderAnimation(true);
            pager.setDirection(1);

            // The count is read once here; entries added to the list afterwards do not change it.
            pageIndicatorView.setCount(webSeriesList.size());

            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
                @Override
                public void onPageScrollStateChanged(int state) {}

                @Override
                public void onPageSelected(int position) {
                    try {
                        pageIndicatorView.setSelection(position);
                        startAutoScroll();
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            });


        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Ignores null; otherwise opens the details screen with a back-stack entry so Back returns to
     * this list.
     */
    public void openWebSeriesDetails(WebSeries webSeries) {
        if (webSeries != null) {
            try {
                WebSeriesDetailsFragment webSeriesDetailsFragment = new WebSeriesDetailsFragment();
                webSeriesDetailsFragment.setWebSeriesDetails(webSeries);
                pushFragments(webSeriesDetailsFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces the content of R.id.realtabcontent with the given fragment under the given tag.
     * With shouldAdd true the transaction is recorded on the back stack under tagActivityStack;
     * otherwise the whole back stack is popped first, making the new fragment the base of the
     * container.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate,
                              boolean shouldAdd, String tag) {

        try
        {
            FragmentManager mFragmentManager = getActivity().getSupportFragmentManager();

            FragmentTransaction ft = mFragmentManager.beginTransaction();

            ft.replace(R.id.realtabcontent, fragment, tag);

            if (shouldAdd)
                ft.addToBackStack("tagActivityStack").commit();
            else
            {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so Back after a
                // section switch does not return to screens stacked before it.
                mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        }catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Hides the soft keyboard before delegating to the activity's back handling.
     */
    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            } catch (Exception e) { e.printStackTrace(); }
        }
    };


    View.OnClickListener filterBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    View.OnClickListener searchBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    /**
     * Each section button passes a label to Utils.screenActivity, then switches the container to
     * its fragment unless one of that type is already showing, clearing the back stack through
     * pushFragments.
     */
    View.OnClickListener channelsBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                Utils.screenActivity(getActivity(), "Channel click from Webseries screen");

                Fragment fragment;
                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment currentFragment = fm.findFragmentById(R.id.realtabcontent);

                if (!(currentFragment instanceof ChannelsFragment)) {
                    fragment = new ChannelsFragment();
                    pushFragments(fragment, false, false, null);
                }

            } catch (Exception e) {e.printStackTrace();}
        }
    };

    /**
     * Same pattern as the channels button, targeting MovieFragment.
     */
    View.OnClickListener moviesBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                Utils.screenActivity(getActivity(), "Movies click from Webseries screen");

                Fragment fragment;
                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment currentFragment = fm.findFragmentById(R.id.realtabcontent);

                if (!(currentFragment instanceof MovieFragment)) {
                    fragment = new MovieFragment();
                    pushFragments(fragment, false, false, null);
                }

            } catch (Exception e) {e.printStackTrace();}
        }
    };

    /**
     * Same pattern as the channels button, targeting RadioFragment.
     */
    View.OnClickListener radioBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {

                Utils.screenActivity(getActivity(), "Radio click from Webseries screen");

                Fragment fragment;
                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment currentFragment = fm.findFragmentById(R.id.realtabcontent);

                if (!(currentFragment instanceof RadioFragment)) {
                    fragment = new RadioFragment();
                    pushFragments(fragment, false, false, null);
                }

            } catch (Exception e) {e.printStackTrace();}
        }
    };

    View.OnClickListener seeAllBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                Fragment currentFragment = fm.findFragmentById(R.id.realtabcontent);

                boolean isContentShown = currentFragment instanceof ChannelsContentFragment;
            }
            catch (Exception e) {e.printStackTrace();}
        }
    };

}
