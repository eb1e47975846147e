/*
 * Shows a movie screen with two sections, a self-scrolling banner pager and a horizontal popular
 * row, each filled by a server request made one after the other. fetchMovieLanding walks the type
 * array through typePosition. Each successful response is routed by its own "type" field to
 * showMovieLanding or showPopularMovie, and then the next type is requested. When the array is
 * exhausted, isAnyMoviePresent decides between the footer text and the empty message. Banner
 * auto-scroll is governed by startAutoScroll and stopAutoScroll, which share resumeStatus and
 * countDownTimer with page changes and lifecycle callbacks. Buttons and links open other fragments
 * in the realtabcontent container through pushFragments or pushAddFragments, and both adapters
 * receive this fragment as their owner.
 */
package com.mm.parentconcern.fragment.lyktheaterfragment;

import android.content.pm.ActivityInfo;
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
import com.mm.parentconcern.adapter.lyktheateradapter.MoviePagerAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.PopularMoviesAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagMemberFragment;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.AutoScrollViewPager;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Movies;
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

public class MovieFragment extends TagsBaseFragment {

    private LinearLayoutManager movieManager;

    private MoviePagerAdapter pagerAdapter;
    private ImageView backArrow, searchBtn, filterBtn;
    private View mView;
    private TextView channelsBtn, webSeriesBtn, radioBtn;
    private CountDownTimer countDownTimer;
    /**
     * Used in two places: as the pager's interval and as the CountDownTimer length in milliseconds
     * (2.5 s) before auto-scroll is restarted.
     */
    private static final long AUTO_SCROLL_DELAY = 2500;
    private static final double DURATION_OF_SLIDE = 10;
    /**
     * Always this fragment, set in onCreateView and handed to both adapters as their owner.
     */
    private MovieFragment mContext;
    private AutoScrollViewPager pager;
    private PageIndicatorView pageIndicatorView;
    private LinearLayout popularMovieView, noMovieFound;
    private RelativeLayout landingView;
    private TextView popularMovieSeeAllBtn, bottomText, emptyText;
    private RecyclerView popularMoviesRv;
    private PopularMoviesAdapter popularMoviesAdapter;

    private ArrayList<Movies> landingList;
    /**
     * True from startAutoScroll until the next stopAutoScroll; the delayed timer checks it, so a
     * pause inside the delay window cancels the restart.
     */
    private boolean resumeStatus = false;
    private ArrayList<Movies> popularMoviesList;
    /**
     * Index into type for the request in flight; it is advanced only after a successful response,
     * so a failure leaves the chain stopped at that section.
     */
    private int typePosition;
    private LinearLayoutManager popularMovieManager;
    /**
     * Order of the section requests: index 0 is requested first, and the chain ends when
     * typePosition reaches 2.
     */
    private String[] type = new String[]{"landing", "popular"};
    private boolean requireApiCalling = true;

    /**
     * Sent as the limit parameter of every section request made by fetchMovieLanding.
     */
    private int limit = 3;
    /**
     * Set once any section returns a non-empty feeds array, and read only at the end of the chain
     * to choose between the footer and the empty message.
     */
    private boolean isAnyMoviePresent = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_movie, container, false);
        mContext = this;
        // Hides the activity's bar and tab strip and locks portrait orientation while this screen
        // is created.
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        backArrow = mView.findViewById(R.id.backArrow);
        searchBtn = (ImageView) mView.findViewById(R.id.searchBtn);
        filterBtn = (ImageView) mView.findViewById(R.id.filterBtn);
        pager = (AutoScrollViewPager) mView.findViewById(R.id.pager);
        channelsBtn = (TextView) mView.findViewById(R.id.channelsBtn);
        webSeriesBtn = (TextView) mView.findViewById(R.id.webSeriesBtn);
        radioBtn = (TextView) mView.findViewById(R.id.radioBtn);
        popularMovieSeeAllBtn = (TextView) mView.findViewById(R.id.popularMovieSeeAllBtn);
        popularMoviesRv = (RecyclerView) mView.findViewById(R.id.popularMoviesRv);
        pageIndicatorView = (PageIndicatorView) mView.findViewById(R.id.pageIndicatorView);
        landingView = (RelativeLayout) mView.findViewById(R.id.landingView);
        popularMovieView = (LinearLayout) mView.findViewById(R.id.popularMovieView);
        bottomText = (TextView) mView.findViewById(R.id.bottomText);
        noMovieFound = (LinearLayout) mView.findViewById(R.id.noMovieFound);
        emptyText = (TextView) mView.findViewById(R.id.emptyText);

        backArrow.setOnClickListener(backArrowClickListener);
        searchBtn.setOnClickListener(searchBtnListener);
        filterBtn.setOnClickListener(filterBtnListener);
        channelsBtn.setOnClickListener(channelsBtnListener);
        webSeriesBtn.setOnClickListener(webSeriesBtnListener);
        radioBtn.setOnClickListener(radioBtnListener);
        popularMovieSeeAllBtn.setOnClickListener(popularMovieSeeAllBtnListener);

        // Restarts the section chain from the first type each time the view is created, because
        // typePosition lives on the fragment instance and would otherwise keep its old value.
        typePosition = 0;
        fetchMovieLanding();
        // The empty message is prepared up front; it only becomes visible if the chain finishes
        // with no movies.
        showEmptyScreen();
        return mView;
    }

    /**
     * Turns the empty message into text where one span is tappable and replaces this screen with
     * the channels screen.
     */
    private void showEmptyScreen() {
        try {

            SpannableString ss = new SpannableString("We don’t have any movies listed here with us yet. Meanwhile you can check channels to watch other content.");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    try {
                        // Draws the span without the default link underline and in white; a
                        // missing resource is printed and the default look kept.
                        ds.setUnderlineText(false);
                        ds.setColor(getResources().getColor(R.color.white));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onClick(View textView) {
                    try {

                        // Skips the switch when the container already holds ChannelsFragment;
                        // shouldAdd false empties the back stack before replacing.
                        if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof ChannelsFragment)) {
                            ChannelsFragment chaneelFrag = new ChannelsFragment();
                            pushFragments(chaneelFrag, false, false, null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // span covers the word "channels"
            ss.setSpan(clickableSpan, 74, 82, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            emptyText.setText(ss);
            // Without LinkMovementMethod the TextView does not deliver touches to the
            // ClickableSpan, so the span would never be clicked.
            emptyText.setMovementMethod(LinkMovementMethod.getInstance());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setEmptyText() {
        try {
            emptyText.setText(Html.fromHtml("<font color=#9197a3>We don’t have any movies listed here with us yet. Meanwhile you can check </font> <font color=#ffffff> channels</font><font color=#9197a3> to watch other content.</font>"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the member tagging screen for one movie on top of this one: pushAddFragments adds
     * rather than replaces and records a back stack entry, so back returns here with this view
     * still in place.
     */
    public void shareMovie(Movies movies) {
        try {
            if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof TagMemberFragment)) {
                TagMemberFragment tagMemberFragment = new TagMemberFragment();
                tagMemberFragment.setMovie(movies);
                pushAddFragments(tagMemberFragment, false, true, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the section at typePosition, or, once every entry of type has been requested,
     * settles the footer; for example an empty landing feed and three popular items leave
     * isAnyMoviePresent true and show bottomText.
     */
    private void fetchMovieLanding() {
        try {

            if (typePosition < type.length) {
                JSONObject params = new JSONObject();
                params.put("userId", GlobalDataService.getInstance().getEncUserId());
                params.put("deviceType", "android");
                params.put("deviceId", GlobalDataService.getInstance().deviceId);
                // The listener routes the reply by the response's own type field, not by
                // typePosition.
                params.put("type", type[typePosition]);
                params.put("theaterType", "Movies");
                params.put("lastId", "");
                params.put("limit", limit);

                PhpApiRequest phpApiRequest = new PhpApiRequest();
                phpApiRequest.request(getActivity(), params, fetchMovieListener,
                        "LYKTheater/theaterChannel", "tereCanl");
            } else {
                if (isAnyMoviePresent) {
                    bottomText.setVisibility(View.VISIBLE);
                    noMovieFound.setVisibility(View.GONE);
                } else {
                    bottomText.setVisibility(View.GONE);
                    noMovieFound.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Drives the section chain: each successful response draws its section and then calls
     * fetchMovieLanding again for the next type.
     */
    private FetchObjectListener fetchMovieListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            if (data != null) {
                try {
                    // A null response, success false or a parse error ends the chain without
                    // advancing, so neither bottomText nor noMovieFound is switched on.
                    if (data.has("success") && data.getBoolean("success")) {
                        if (data.has("feeds")) {
                            JSONArray feeds = data.getJSONArray("feeds");
                            if (feeds != null && feeds.length() > 0) {
                                isAnyMoviePresent = true;
                                String type = "";
                                // A missing type leaves the empty string, which matches no case,
                                // so nothing is drawn but the chain still moves on.
                                if (data.has("type"))
                                    type = data.getString("type");
                                requireApiCalling = true;
                                switch (type) {
                                    case "landing":
                                        showMovieLanding(feeds);
                                        break;
                                    case "popular":
                                        showPopularMovie(feeds);
                                        break;
                                }

                            }
                        }

                        requireApiCalling = false;

                        // request the next section type
                        typePosition = typePosition + 1;
                        // Recursion through the listener: with two types this runs twice, and the
                        // third call to fetchMovieLanding takes its else branch.
                        fetchMovieLanding();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                // A failure shows the message as an alert and stops the chain at the current
                // typePosition.
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            try {
                requireApiCalling = false;
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> network_parameters) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Builds the banner from feeds. Each entry is mapped onto Movies by Gson with IDENTITY naming,
     * so JSON keys must equal the Movies field names; null entries are skipped and each item is
     * tagged landing.
     */
    private void showMovieLanding(JSONArray feeds) {
        try {


            landingView.setVisibility(View.VISIBLE);
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            landingList = new ArrayList<>();
            for (int i = 0; i < feeds.length(); i++) {
                JSONObject trackObject = feeds.getJSONObject(i);
                if (trackObject != null) {
                    Movies movies = gson.fromJson(trackObject.toString(), Movies.class);
                    if (movies != null) {
                        movies.setType("landing");
                        landingList.add(movies);
                    }
                }

            }


            // A fresh list and adapter are built on every landing response, and the pager's scroll
            // settings are applied each time.
            pagerAdapter = new MoviePagerAdapter(mContext, landingList);
            pager.setAdapter(pagerAdapter);
            pager.setInterval(AUTO_SCROLL_DELAY);
            pager.setCycle(true);
            pager.setAutoScrollDurationFactor(DURATION_OF_SLIDE);
            pager.setBorderAnimation(true);
            pager.setDirection(1);


            pageIndicatorView.setCount(landingList.size()); // specify total count of indicators
            // Each page change moves the indicator and restarts the delay timer, so
            // pager.startAutoScroll is called again 2500 ms after the latest page change if the
            // screen is still resumed.
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    try {
                        pageIndicatorView.setSelection(i);
                        startAutoScroll();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the horizontal popular row the same way the banner is filled, tagging each item
     * popular and skipping null entries.
     */
    private void showPopularMovie(JSONArray feeds) {
        try {
            popularMovieView.setVisibility(View.VISIBLE);
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            popularMoviesList = new ArrayList<>();
            for (int i = 0; i < feeds.length(); i++) {
                JSONObject trackObject = feeds.getJSONObject(i);
                if (trackObject != null) {
                    Movies movies = gson.fromJson(trackObject.toString(), Movies.class);
                    if (movies != null) {
                        movies.setType("popular");
                        popularMoviesList.add(movies);
                    }
                }

            }
            popularMovieManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            popularMoviesAdapter = new PopularMoviesAdapter(mContext, popularMoviesList);
            popularMoviesRv.setLayoutManager(popularMovieManager);
            popularMoviesRv.setAdapter(popularMoviesAdapter);
            popularMoviesAdapter.notifyDataSetChanged();
            // The See all button appears only when there are more than two items: three shows it,
            // while two leaves it as the layout set it.
            if (popularMoviesList.size() > 2) {
                popularMovieSeeAllBtn.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a favourite request for one channel id to a different endpoint from the section fetch;
     * its listener only toggles the loader and alerts on failure, and it never touches
     * typePosition.
     */
    public void favouriteMovie(String channelId) {
        try {
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("type", "favourite");
            params.put("deviceId", GlobalDataService.getInstance().deviceId);
            params.put("deviceType", "android");
            params.put("theaterType", "Movies");
            params.put("channelId", channelId);

            PhpApiRequest phpApiRequest = new PhpApiRequest();
            phpApiRequest.request(getActivity(), params, favouriteMovieListener,
                    "LYKTheater/checkTheater", "lkTetr");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FetchObjectListener favouriteMovieListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            if (data != null) {
                try {
                    if (data.has("success") && data.getBoolean("success")) {
                        if (data.has("status")) {
                            int status = data.getInt("status");
                        }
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
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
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
        public void onCompleteNetworkInteraction(Map<String, ?> network_parameters) {
            TagsActivity.showLoader(false);
        }
    };

    private void initMovies() {
        try {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            String loadJson = getJSON(R.raw.movies);
            JSONArray jsonArray = new JSONArray(loadJson);

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject trackObject = jsonArray.getJSONObject(i);
                Movies trackModel = gson.fromJson(trackObject.toString(), Movies.class);
                popularMoviesList.add(trackModel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a raw resource as UTF-8 text in 1024-char chunks. An IOException while reading is
     * printed and the text read so far is returned, and the stream is closed in finally either
     * way.
     */
    private String getJSON(int resourceId) {
        InputStream in = getResources().openRawResource(resourceId);

        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            int n;
            try {
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }

    /**
     * Hides the soft keyboard before handing over to the activity's own back handling.
     */
    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener popularMovieSeeAllBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Opens the full popular list on top of this screen with a back stack entry; the
                // type check stops a second tap from pushing a duplicate.
                if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof MovieContentFragment)) {
                    MovieContentFragment movieContentFragment = new MovieContentFragment();
                    movieContentFragment.setMovieType("popular");
                    pushFragments(movieContentFragment, false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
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
     * Channels, web series and radio all switch with shouldAdd false, which empties the back stack
     * first, so these sections replace one another rather than stacking on the movie screen.
     */
    View.OnClickListener channelsBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Each tap is reported through Utils.screenActivity with its own label before
                // navigating.
                Utils.screenActivity(getActivity(), "Channel click from Movie screen");
                if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof ChannelsFragment)) {
                    ChannelsFragment chaneelFrag = new ChannelsFragment();
                    pushFragments(chaneelFrag, false, false, null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener webSeriesBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Utils.screenActivity(getActivity(), "webSeries click from Movie screen");
                if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof WebSeriesFragment)) {
                    WebSeriesFragment webseriesFrag = new WebSeriesFragment();
                    pushFragments(webseriesFrag, false, false, null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener radioBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Utils.screenActivity(getActivity(), "Radio click from Movie screen");
                if (!(getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof RadioFragment)) {
                    RadioFragment radioFragment = new RadioFragment();
                    pushFragments(radioFragment, false, false, null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * A null id is ignored. Otherwise the details screen replaces this one with a back stack
     * entry, so back recreates this fragment's view and reruns the section chain from
     * onCreateView.
     */
    public void openMovie(String id, String type) {
        if (id != null) {
            try {

                NewMoviesDetailsFragment newMoviesDetailsFragment = new NewMoviesDetailsFragment();
                newMoviesDetailsFragment.setMovieDetails(id, type);
                pushFragments(newMoviesDetailsFragment, false, true, null);


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Starts the delay timer rather than the pager directly; the timer's onFinish checks
            // resumeStatus before scrolling.
            startAutoScroll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {

        try {
            super.onPause();
            stopAutoScroll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            stopAutoScroll();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            stopAutoScroll();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called from onPause, onStop and onDestroy. Clearing resumeStatus stops a pending timer's
     * onFinish from restarting the pager, though the timer itself keeps counting down.
     */
    private void stopAutoScroll() {
        try {
            resumeStatus = false;
            pager.stopAutoScroll();


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void startAutoScroll() {
        try {
            resumeStatus = true;
            // Cancelling the previous timer means rapid page changes keep pushing the restart
            // back, and only the last scheduled timer fires.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // restart pager auto scroll after a delay, unless paused meanwhile
            countDownTimer = new CountDownTimer(AUTO_SCROLL_DELAY, AUTO_SCROLL_DELAY) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    try {
                        if (resumeStatus) {
                            pager.startAutoScroll();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void setMovieViewPager() {
        try {
            pagerAdapter = new MoviePagerAdapter(mContext, popularMoviesList);
            pager.setAdapter(pagerAdapter);
            pager.setInterval(AUTO_SCROLL_DELAY);
            pager.setCycle(true);
            pager.setAutoScrollDurationFactor(DURATION_OF_SLIDE);
            pager.setBorderAnimation(true);
            pager.setDirection(1);


            pageIndicatorView.setCount(popularMoviesList.size()); // specify total count of indicators
            pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    try {
                        pageIndicatorView.setSelection(i);
                        startAutoScroll();
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception er) {
                            er.printStackTrace();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Swaps the container's fragment through the activity's manager. With shouldAdd true it
     * replaces and records a tagActivityStack entry. With false it first pops every back stack
     * entry, since a null name with POP_BACK_STACK_INCLUSIVE pops all of them, then replaces with
     * no entry. tag is given to the transaction as the fragment tag.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate,
                              boolean shouldAdd, String tag) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            if (shouldAdd) {

                ft.replace(R.id.realtabcontent, fragment, tag);
                ft.addToBackStack("tagActivityStack").commit();

            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.replace(R.id.realtabcontent, fragment, tag);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like pushFragments but adds on top instead of replacing, so this fragment's view stays
     * under the new one; it uses getFragmentManager, the manager holding this fragment, rather
     * than the activity's manager.
     */
    public void pushAddFragments(TagsBaseFragment fragment, boolean shouldAnimate,
                                 boolean shouldAdd, String tag) {
        try {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            if (shouldAdd) {
                ft.add(R.id.realtabcontent, fragment, tag);
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.add(R.id.realtabcontent, fragment, tag);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
