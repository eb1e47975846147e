/*
 * Shows one movie's page: a video area above a scrolling panel with the movie's details, rating,
 * like and share counts, cast and creator lists, and a grid of similar titles. onCreateView binds
 * the views, wires the click listeners and sends two requests through PhpApiRequest, one for the
 * movie's details and one for similar titles. Each response reaches its own FetchObjectListener,
 * which turns the JSON into Movies objects with Gson and fills the page. The details response
 * stores the movie and calls setMovie, which passes the stream protocol and URL to
 * initializePlayer. Orientation is driven by an OrientationEventListener that presses the
 * full-screen button, and a ContentObserver on the auto-rotate setting turns that listener on or
 * off.
 */
package com.mm.parentconcern.fragment.lyktheaterfragment;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.firebase.events.EventHandler;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.lyktheateradapter.AudioLanguageListAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.EpisodesNewAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.MoviesInfoCastAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.MoviesInfoCreatorAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.MoviesVideoMoreLikeThisAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagMemberFragment;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Movies;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most state lives in fields that the asynchronous listeners and the lifecycle callbacks read
 * later. movie stays null until the details response arrives, player is null whenever
 * releasePlayer has run, and each popup field points at the popup that was opened last. The caller
 * must set movieId and movieType through setMovieDetails before the view is created, because
 * onCreateView puts both into its first requests.
 */
public class NewMoviesVideoFragment extends TagsBaseFragment {


    private SimpleExoPlayerView simpleExoPlayerView;
    private DefaultTrackSelector trackSelector;
    /**
     * Set to true when the view is created, then overwritten by releasePlayer with the player's
     * play-when-ready flag at the moment of release.
     */
    private boolean shouldAutoPlay;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayer player;
    /**
     * Whether the video currently fills the window. setFullVideo sets it and setHalfVideo clears
     * it, and fullScreenListener reads it to decide which of the two to call.
     */
    private boolean isFullScreen = false;

    private ImageView backArrow, exo_fullscreen_icon, subtitleBtn;

    private String protocol = null, url = null;
    /**
     * currentOrientation is the orientation the last sensor reading falls into, and
     * visibleOrientation is the last one the sensor callback acted on. landScapeMode holds the
     * landscape constant that setFullVideo last requested, so a landscape reading can be compared
     * directly with the activity's requested orientation.
     */
    private int currentOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
            visibleOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
            landScapeMode = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;

    /**
     * Set by the sensor callback: true for readings between 65 and 115 degrees and false for
     * readings between 255 and 305 or near 0. setFullVideo reads it to choose between sensor
     * landscape and reverse landscape.
     */
    private boolean isReverseLandScape = false;

    /**
     * Created in changeOrientation but not enabled there. registerStatusBarRotation and
     * rotationObserver enable it only while auto-rotate is on, and onPause and onStop disable it.
     */
    private OrientationEventListener orientationEventListener;

    private LinearLayout likeImageBox, shareBox, commentBox, storyLineView, genreView, ratingBtn,
            storyLineTotalView, noSimilarMovie, castView, creatorView;

    private RelativeLayout videoDetails, likeImage, episodesBtn, episodesView, infoBtn, infoView,
            moreLikeThisBtn, moreLikeThisView, shareBtn;

    private TextView totalTime, currentTime, movieName, platform, length, storyLine, genre, audio,
            averageRating, totalRatingCount, likes, shares, comments, noStoryLine,
            episodesText, infoText , moreLikeThisText, seasonNumber;

    private View episodesLine, infoLine, moreLikeThisLine;

    private DefaultTimeBar timeBar;

    private SeekBar progress;
    private LikeButton likeBtn;
    /**
     * Counts copied from the loaded movie so the like handlers can change the figure on screen
     * before the server replies. limit is the number of similar titles asked for in one request.
     */
    private int likeCount = 0, commentCount = 0, shareCount = 0, limit = 9;

    private RecyclerView episodesRv;

    private LinearLayoutManager episodeManager;

    private EpisodesNewAdapter episodesAdapter;

    /**
     * Rebuilt from scratch on each similar-titles response, leaving out the movie being shown.
     */
    private ArrayList<Movies> similarMovieList;

    private NestedScrollView videoBottom;

    /**
     * Filled from the details response. Until then initializePlayer returns without doing
     * anything, and the like handlers fail inside their try blocks.
     */
    private Movies movie;

    private AppCompatRatingBar rating;

    private View mView;

    private String movieId, movieType;

    /**
     * Holds this fragment so that the similar-titles adapter receives the fragment itself rather
     * than the activity.
     */
    private NewMoviesVideoFragment mContext;

    /**
     * Playback position in milliseconds, saved from the player in onPause and onStop.
     */
    private Long contentPosition=0l;

    /**
     * Runs whenever the system auto-rotate setting changes, after registerStatusBarRotation has
     * registered it.
     */
    private ContentObserver rotationObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            try {
                // ACCELEROMETER_ROTATION is 0 when auto-rotate is off and 1 when it is on. Turning
                // it off stops the sensor listener and returns the video to the portrait strip, so
                // the screen cannot stay in landscape with no sensor left to bring it back. Any
                // exception, for example while the fragment has no activity, is printed and
                // ignored.
                int rotation = Settings.System
                        .getInt(getActivity().getContentResolver(),
                                Settings.System.ACCELEROMETER_ROTATION);
                if(rotation == 0)
                {
                    orientationEventListener.disable();
                    setHalfVideo(false);
                }
                else if(rotation == 1)
                {
                    orientationEventListener.enable();
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Called from onResume. It applies the current auto-rotate setting once, so the sensor
     * listener starts in the right state, and then registers rotationObserver for later changes.
     * It depends on changeOrientation having created orientationEventListener in onCreateView,
     * which runs before onResume.
     */
    private void registerStatusBarRotation() {
        try {
            int rotation = Settings.System.getInt(getActivity().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
            if(rotation == 0)
            {
                orientationEventListener.disable();
                setHalfVideo(false);
            }
            else if(rotation == 1)
            {
                orientationEventListener.enable();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Kept in its own try block so the observer is still registered if reading the setting
        // failed. notifyForDescendants is true, so changes under the setting's URI are also
        // reported.
        try {
            getActivity().getContentResolver().registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                    true, rotationObserver
            );
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from both onPause and onStop, so a normal stop runs it twice, and any exception is
     * printed and ignored.
     */
    private void unRegisterStatusBarRotation() {
        try {
            getActivity().getContentResolver().unregisterContentObserver(rotationObserver);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    EventHandler eventHandler;

    EventListener eventListener;

    /**
     * Builds the page and starts both server requests. The view fields must all be looked up
     * before the listeners and requests below, because their callbacks use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        mView = inflater.inflate(R.layout.fragment_new_movies_video, container, false);

        // Stored so that code inside the anonymous listeners can hand the fragment itself to
        // adapters.
        mContext = this;

        // Hides the host activity's bar and tabs while this page is showing. Nothing in this class
        // turns them back on.
        TagsActivity.showHideBar(false);

        TagsActivity.showTab(false , 0);

        backArrow = (ImageView) mView.findViewById(R.id.backArrow);

        ratingBtn = (LinearLayout) mView.findViewById(R.id.ratingBtn);

        episodesBtn = (RelativeLayout) mView.findViewById(R.id.episodesBtn);

        episodesView = (RelativeLayout) mView.findViewById(R.id.episodesView);

        infoBtn = (RelativeLayout) mView.findViewById(R.id.infoBtn);

        infoView = (RelativeLayout) mView.findViewById(R.id.infoView);

        moreLikeThisBtn = (RelativeLayout) mView.findViewById(R.id.moreLikeThisBtn);

        moreLikeThisView = (RelativeLayout) mView.findViewById(R.id.moreLikeThisView);

        episodesText = (TextView) mView.findViewById(R.id.episodesText);

        infoText = (TextView) mView.findViewById(R.id.infoText);

        moreLikeThisText = (TextView) mView.findViewById(R.id.moreLikeThisText);

        episodesLine = (View) mView.findViewById(R.id.episodesLine);

        infoLine = (View) mView.findViewById(R.id.infoLine);

        moreLikeThisLine = (View) mView.findViewById(R.id.moreLikeThisLine);

        seasonNumber = (TextView) mView.findViewById(R.id.seasonNumber);

        episodesRv = (RecyclerView) mView.findViewById(R.id.episodesRv);

        infoCastRv = (RecyclerView) mView.findViewById(R.id.infoCastRv);

        infoCreatorRv = (RecyclerView) mView.findViewById(R.id.infoCreatorRv);

        moreLikeThisRv = (RecyclerView) mView.findViewById(R.id.moreLikeThisRv);

        audioLanguageRv = (RecyclerView) mView.findViewById(R.id.audioLanguageRv);

        videoDetails = (RelativeLayout) mView.findViewById(R.id.videoDetails);

        movieName = (TextView) mView.findViewById(R.id.movieName);

        platform = (TextView) mView.findViewById(R.id.platform);

        length = (TextView) mView.findViewById(R.id.length);

        storyLine = (TextView) mView.findViewById(R.id.storyLine);

        genre = (TextView) mView.findViewById(R.id.genre);

        noStoryLine = (TextView) mView.findViewById(R.id.noStoryLine);

        audio = (TextView) mView.findViewById(R.id.audio);

        averageRating = (TextView) mView.findViewById(R.id.averageRating);

        totalRatingCount = (TextView) mView.findViewById(R.id.totalRatingCount);

        likes = (TextView) mView.findViewById(R.id.likes);

        comments = (TextView) mView.findViewById(R.id.comments);

        shares = (TextView) mView.findViewById(R.id.shares);

        likeImageBox = (LinearLayout) mView.findViewById(R.id.likeImageBox);

        commentBox = (LinearLayout) mView.findViewById(R.id.commentBox);

        shareBox = (LinearLayout) mView.findViewById(R.id.shareBox);

        likeImage = (RelativeLayout) mView.findViewById(R.id.likeImage);

        videoBottom = (NestedScrollView) mView.findViewById(R.id.videoBottom);

        exo_fullscreen_icon = (ImageView) mView.findViewById(R.id.exo_fullscreen_icon);

        subtitleBtn = (ImageView) mView.findViewById(R.id.subtitleBtn);

        // These ids follow the ExoPlayer UI naming, so the player's controller writes the current
        // position and duration text into these views and the listeners below read them.
        currentTime = (TextView) mView.findViewById(R.id.exo_position);

        totalTime = (TextView) mView.findViewById(R.id.exo_duration);

        timeBar = (DefaultTimeBar) mView.findViewById(R.id.exo_progress);

        // Found by type instead of by id; the result is null when videoDetails has no direct child
        // of that type.
        simpleExoPlayerView = findPlayerView(videoDetails);

        progress = (SeekBar) mView.findViewById(R.id.progress);

        likeBtn = (LikeButton) mView.findViewById(R.id.likeBtn);

        storyLineView = (LinearLayout) mView.findViewById(R.id.storyLineView);

        genreView = (LinearLayout) mView.findViewById(R.id.genreView);

        storyLineTotalView = (LinearLayout) mView.findViewById(R.id.storyLineTotalView);

        noSimilarMovie = (LinearLayout) mView.findViewById(R.id.noSimilarMovie);

        rating = (AppCompatRatingBar) mView.findViewById(R.id.rating);

        shareBtn = (RelativeLayout) mView.findViewById(R.id.shareBtn);

        castView = (LinearLayout) mView.findViewById(R.id.castView);

        creatorView = (LinearLayout) mView.findViewById(R.id.creatorView);

        // The data source factory pairs a user agent built by ExoPlayer's Util with the bandwidth
        // meter's transfer listener, so that downloads feed the bandwidth estimate.
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        mediaDataSourceFactory = new DefaultDataSourceFactory(
                getActivity(),
                Util.getUserAgent(getActivity(), "LYKTheater"),
                bandwidthMeter.getTransferListener());

        exo_fullscreen_icon.setOnClickListener(fullScreenListener);

        subtitleBtn.setOnClickListener(subtitleBtnListener);

        episodesBtn.setOnClickListener(episodesBtnListener);

        infoBtn.setOnClickListener(infoBtnListener);

        moreLikeThisBtn.setOnClickListener(moreLikeThisBtnListener);

        backArrow.setOnClickListener(backArrowClickListener);

        ratingBtn.setOnClickListener(ratingBtnListener);

        likes.setOnClickListener(likesClickListener);

        shareBtn.setOnClickListener(shareBtnListener);

        likeImage.setOnClickListener(likeImageClickListener);

        shares.setOnClickListener(shareClickListener);


        // Only creates the orientation listener; it is enabled later, in onResume through
        // registerStatusBarRotation.
        changeOrientation();

        likeBtn.setOnLikeListener(likeListener);

        // The two requests run at the same time and their replies may come back in either order.
        // The similar-titles filter compares against the movieId field, not against movie, so it
        // works even when the details reply has not arrived yet.
        fetchMovieDetails();

        moreLikeThisMovie();

        // A separate SeekBar mirrors the player's progress as a percentage. Only the end of a drag
        // seeks, so the player is not sent a seek for every step of the drag.
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    // Turns the bar's value into a fraction, which assumes the bar's maximum is
                    // 100, and scales the total duration parsed from the duration text. For
                    // example, if convertToMillis gives 3,600,000 for the total, a progress of 25
                    // seeks to 900,000 ms. While player is null the call throws, and the exception
                    // is printed and ignored.
                    double progressL = seekBar.getProgress() / 100.0;
                    double timeInMillis = Utils.convertToMillis(totalTime.getText().toString());
                    long seekTime = (long) (progressL * timeInMillis);
                    player.seekTo(seekTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Watches the position text that the player's controller updates, so the SeekBar follows
        // playback without a timer of its own.
        currentTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Converts the position back to a percentage: position times 100, divided by
                    // the total, then rounded. With a position of 900,000 ms and a total of
                    // 3,600,000 ms this gives 25. Text that cannot be parsed throws, and the
                    // exception is printed and ignored.
                    double currentProgress = Utils.convertToMillis(currentTime.getText().toString())*100;
                    double total = Utils.convertToMillis(totalTime.getText().toString());
                    double res = currentProgress/total;
                    int progressVal = (int) Math.round(res);
                    progress.setProgress(progressVal);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        return mView;
    }

    /**
     * Tapping the like area forwards a click to the like button, so the same liked or unliked
     * callback runs as when the button itself is tapped.
     */
    View.OnClickListener likeImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                likeBtn.performClick();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Asks for up to limit titles of the same movieType. The reply goes to similarMovieListener.
     */
    private void moreLikeThisMovie() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("deviceType", "android");
            jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
            jsonObject.put("type", movieType);
            jsonObject.put("theaterType", "Movies");
            jsonObject.put("lastId", "");
            jsonObject.put("limit", limit);
            PhpApiRequest requestEngin = new PhpApiRequest();
            requestEngin.request(getActivity(), jsonObject, similarMovieListener,
                    "LYKTheater/theaterChannel", "tereCanl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FetchObjectListener similarMovieListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The grid is shown only when feeds holds more than one entry, so a list with a single
        // entry counts as no similar movies. A reply without success set to true, or without
        // feeds, leaves both views as they were.
        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            if (data != null) {
                try {
                    if (data.has("success") && data.getBoolean("success")) {
                        if (data.has("feeds")) {
                            JSONArray jsonArray = data.getJSONArray("feeds");
                            if (jsonArray.length() > 1) {
                                noSimilarMovie.setVisibility(View.GONE);
                                showMoreLikeThisMovies(jsonArray);
                            } else {
                                noSimilarMovie.setVisibility(View.VISIBLE);
                            }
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
        public void onCompleteNetworkInteraction(Map<String, ?> parsedResponseObject) {
            TagsActivity.showLoader(false);
        }
    };

    private MoviesVideoMoreLikeThisAdapter moreLikeThisAdapter;

    private RecyclerView moreLikeThisRv;

    private GridLayoutManager moreLikeThisManager;

    /**
     * Parses each feed entry with Gson, using identity field naming so the JSON keys must match
     * the Movies field names exactly. The movie being shown is skipped by a case-insensitive id
     * match, and each kept entry is stamped with this page's movieType. An exception in any entry
     * stops the loop, and no adapter is set.
     */
    private void showMoreLikeThisMovies(JSONArray jsonArray) {
        try {
            moreLikeThisRv.setVisibility(View.VISIBLE);
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
            Gson gson = gsonBuilder.create();
            similarMovieList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject movieData = jsonArray.getJSONObject(i);
                if(movieData != null){
                    Movies movie = gson.fromJson(movieData.toString(), Movies.class);
                    if(movie != null && !movie.getMovieId().equalsIgnoreCase(movieId)){
                        movie.setType(movieType);
                        similarMovieList.add(movie);
                    }
                }
            }

            // The adapter receives the fragment itself, not the activity.
            moreLikeThisAdapter = new MoviesVideoMoreLikeThisAdapter(mContext, similarMovieList);

            moreLikeThisManager = new GridLayoutManager(getActivity(), 3);

            moreLikeThisRv.setLayoutManager(moreLikeThisManager);

            // A new spacing decoration is added to the RecyclerView on every call, so this method
            // expects to run once for each view created.
            int spanCount = 3; // 3 columns
            int spacing = getResources().getInteger(R.integer.grid_item_space);
            boolean includeEdge = true;
            moreLikeThisRv.addItemDecoration(new Utils.GridSpacingItemDecoration(spanCount, spacing, includeEdge));

            moreLikeThisRv.setAdapter(moreLikeThisAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the count up or down by one before the server replies. Liking and unliking send the
     * same request, which carries no liked or unliked flag.
     */
    private OnLikeListener likeListener = new OnLikeListener() {
        @Override
        public void liked(LikeButton likeButton) {
            try {
                likeCount += 1;
                String likeCountString = Utils.getLikeCount(likeCount);
                likes.setText(likeCountString);
                // Needs movie to be loaded; if it is null the count has already changed on screen
                // when the exception is caught.
                likeMovie(movie.getMovieId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void unLiked(LikeButton likeButton) {
            try {
                likeCount -= 1;
                String likeCountString = Utils.getLikeCount(likeCount);
                likes.setText(likeCountString);
                likeMovie(movie.getMovieId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Posts a request with type set to like for the given id. favouriteMovie uses the same
     * endpoint with type set to favourite.
     */
    private void likeMovie(String movieId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("type", "like");
            jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
            jsonObject.put("deviceType", "android");
            jsonObject.put("theaterType", "Movies");
            jsonObject.put("channelId", movieId);

            PhpApiRequest requestEngin = new PhpApiRequest();
            requestEngin.request(getActivity(), jsonObject, likeMovieListener,
                    "LYKTheater/checkTheater", "lkTetr");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FetchObjectListener likeMovieListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Only hides the loader on a reply. The new count was already shown by likeListener before
        // the request was sent.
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
        public void onCompleteNetworkInteraction(Map<String, ?> parsedResponseObject) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Requests the full record for movieId; the reply is handled by fetchMovieDetailsListener.
     */
    private void fetchMovieDetails() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("theaterType", "Movies");
            jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
            jsonObject.put("deviceType", "android");
            jsonObject.put("channelId", movieId);

            PhpApiRequest requestEngin = new PhpApiRequest();
            requestEngin.request(getActivity(), jsonObject, fetchMovieDetailsListener,
                    "LYKTheater/fetchTheaterDetails", "ftchthtrdtls");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FetchObjectListener fetchMovieDetailsListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // On a reply with success set to true and a channelDetails object, parses that object into
        // movie and fills the page. Any other reply leaves movie as it was, so the player is not
        // set up.
        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            if (data != null) {
                try {
                    if (data.has("success") && data.getBoolean("success")) {
                        if (data.has("channelDetails")) {
                            JSONObject channelDetails = data.getJSONObject("channelDetails");
                            GsonBuilder gsonBuilder = new GsonBuilder();
                            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.IDENTITY);
                            Gson gson = gsonBuilder.create();
                            movie = gson.fromJson(channelDetails.toString(), Movies.class);
                            setMovie();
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
        public void onCompleteNetworkInteraction(Map<String, ?> parsedResponseObject) {
            try {
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the list of people who liked the movie, but only when the count is above zero and the
     * fragment currently in the container is not a MovieContentFragment.
     */
    View.OnClickListener likesClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (likeCount > 0) {
                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
                    if (!(fragment instanceof MovieContentFragment)) {
                        TheaterLikeListFragment theaterLikeListFragment = new TheaterLikeListFragment();
                        theaterLikeListFragment.setTheaterDetails(movieId, "Movies");
                        pushFragments(theaterLikeListFragment, false, true, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the list of people who shared the movie when the share count is above zero, unless
     * that list is already the fragment in the container.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (shareCount > 0) {
                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
                    if (!(fragment instanceof TheaterShareListFragment)) {
                        TheaterShareListFragment theaterShareListFragment = new TheaterShareListFragment();
                        theaterShareListFragment.setTheaterDetails(movieId, "Channel");
                        pushFragments(theaterShareListFragment, false, true, null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private LinearLayoutManager moviesInfoCreatorManager,moviesInfoCastManager;

    private RecyclerView infoCreatorRv,infoCastRv;

    private MoviesInfoCreatorAdapter infoCreatorAdapter;

    private MoviesInfoCastAdapter infoCastAdapter;

    /**
     * Fills the page from movie. initializePlayer is called here because onStart and onResume may
     * run before the details reply arrives, when movie is still null and they cannot set up the
     * player.
     */
    private void setMovie() {
        try {
            if(movie != null){

                videoDetails.setVisibility(View.VISIBLE);
                initializePlayer();
                String thourl = getString(R.string.theater_image_base_url);
                String imageUrl = movie.getImageUrl();

                platform.setText(movie.getPlatform());

                movieName.setText(movie.getName());
                // The formatted length from convertToTime followed by the text " | Movie".
                String length = Utils.convertToTime(movie.getLength()) + " | Movie";
                this.length.setText(length);
                audio.setText(movie.getLanguage());

                likeBtn.setLiked(movie.isMyLikes());

                // The field is updated first so the like handlers start from the server's figure;
                // the local String of the same name only carries the formatted text.
                this.likeCount = movie.getLikeCount();
                String likeCount = Utils.getLikeCount(this.likeCount);
                likes.setText(likeCount);

                this.shareCount = movie.getShareCount();
                String shareCount = Utils.getShareCount(this.shareCount);
                shares.setText(shareCount);

                String storyLine = movie.getStoryLine();
                String genre = movie.getGenre();

                // Genre is shown only when the storyline is non-empty. With an empty storyline the
                // placeholder text is shown and the genre view keeps its layout default.
                storyLineTotalView.setVisibility(View.VISIBLE);

                if(storyLine != null && !storyLine.equals("")) {

                    noStoryLine.setVisibility(View.GONE);

                    storyLineView.setVisibility(View.VISIBLE);

                    this.storyLine.setText(storyLine);

                    if(genre != null && !genre.equals("")) {

                        genreView.setVisibility(View.VISIBLE);

                        this.genre.setText(genre);

                    }
                } else {

                    storyLineView.setVisibility(View.GONE);

                    noStoryLine.setVisibility(View.VISIBLE);

                }

                // Appending an empty string turns the numeric count into text.
                String ratingCount = movie.getRatingCount() + "";

                totalRatingCount.setText(ratingCount);
                averageRating.setText(movie.getAvarageRating());

                // The user's own rating arrives as text and is divided by 5 before it reaches the
                // bar, so "4" shows as 0.8. Text that is not a number throws, which skips the cast
                // and creator lists and the setType call below.
                float ratingValue = Float.valueOf(movie.getMyRating());

                ratingValue = ratingValue / 5.0f;

                rating.setRating(ratingValue);

                // Both lists are set up after the text fields, so a failure in one of them does
                // not stop the rest of the page from filling.
                setMoviesInfoCastAdapter();
                setMoviesInfoCreatorAdapter();
                // Copies this page's type onto the loaded movie, since the details reply is parsed
                // without it.
                movie.setType(movieType);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the creator row, as a horizontal list, only when the list is non-empty. A null list
     * throws inside the try block, and the row keeps its layout default.
     */
    private void setMoviesInfoCreatorAdapter() {

        try{
            if(movie.getCreator().size() > 0){
                creatorView.setVisibility(View.VISIBLE);
                moviesInfoCreatorManager = new LinearLayoutManager(getActivity() , LinearLayoutManager.HORIZONTAL , false);

                infoCreatorAdapter = new MoviesInfoCreatorAdapter(getActivity(),movie.getCreator());

                infoCreatorRv.setLayoutManager(moviesInfoCreatorManager);

                infoCreatorRv.setAdapter(infoCreatorAdapter);
            }

        } catch (Exception e){

            e.printStackTrace();

        }
    }

    /**
     * Same pattern as the creator row: a horizontal list, shown only when the cast list is
     * non-empty.
     */
    private void setMoviesInfoCastAdapter() {
        try{

            if(movie.getCast().size() > 0){
                castView.setVisibility(View.VISIBLE);
                moviesInfoCastManager = new LinearLayoutManager(getActivity() , LinearLayoutManager.HORIZONTAL , false);

                infoCastAdapter = new MoviesInfoCastAdapter(getActivity(),movie.getCast());

                infoCastRv.setLayoutManager(moviesInfoCastManager);

                infoCastRv.setAdapter(infoCastAdapter);
            }

        } catch (Exception e){

            e.printStackTrace();

        }
    }

    /**
     * Creates the sensor listener that decides when to switch between the portrait strip and full
     * screen.
     */
    private void changeOrientation() {

        try {

            orientationEventListener = new OrientationEventListener(getActivity()) {
                @Override
                public void onOrientationChanged(int deg) {
                    try {
                        // Readings are grouped into bands. A reading above 355 or up to 25 counts
                        // as portrait. A reading from above 65 to 115 counts as landscape with the
                        // reverse flag set, and one from above 255 to 305 counts as landscape
                        // without it. Readings from above 155 to 205, readings in the gaps between
                        // bands, and the value -1 reported for an unknown angle leave the previous
                        // state unchanged, which stops the screen from flipping near the edges of
                        // a band.
                        if (deg > 355 || deg <= 25) {
                            //Portrait
                            currentOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                            isReverseLandScape = false;
                        } else if (deg > 65 && deg <= 115) {
                            //LandScape
                            currentOrientation = landScapeMode;
                            isReverseLandScape = true;
                        } else if (deg > 155 && deg <= 205) {
                            //Reverse Portrait is ignored
                        } else if (deg > 255 && deg <= 305) {
                            //LandScape
                            currentOrientation = landScapeMode;
                            isReverseLandScape = false;
                        }
                        // The full-screen button is pressed only when the reading has changed band
                        // and the activity is not already in that orientation. For example, from
                        // portrait, a reading of 90 sets the reverse flag; portrait differs from
                        // landScapeMode, so the button is pressed and setFullVideo requests
                        // reverse landscape and stores it in landScapeMode. The next reading of 90
                        // then moves visibleOrientation to reverse landscape, which matches the
                        // requested orientation, so nothing more happens.
                        if (visibleOrientation != currentOrientation) {
                            visibleOrientation = currentOrientation;
                            if(visibleOrientation != getActivity().getRequestedOrientation()) {
                                exo_fullscreen_icon.performClick();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

        } catch(Exception e){

            e.printStackTrace();

        }
    }

    /**
     * Random.nextInt can be negative, and in Java a negative odd number gives -1 from % 2, so only
     * even values pick the first ad tag and every odd value picks the second. If an exception
     * occurs, the method returns 1.
     */
    private int getRandomAdSource() {
        try {
            Random rand = new Random();
            int rnd = rand.nextInt();
            return (rnd%2)==0 ? R.string.ad_tag_url1 : R.string.ad_tag_url2;
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Toggles between the two layouts. The sensor callback also uses this button, by calling
     * performClick, to make the switch.
     */
    View.OnClickListener fullScreenListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (isFullScreen) {
                    setHalfVideo(false);
                } else {
                    setFullVideo(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };



    // The layout gives the player view no id; it is the SimpleExoPlayerView child of videoDetails.
    private SimpleExoPlayerView findPlayerView(ViewGroup parent) {
        // Looks only at direct children of parent and returns the first match.
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (parent.getChildAt(i) instanceof SimpleExoPlayerView) {
                return (SimpleExoPlayerView) parent.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Puts the video back in a 240 dp strip with the details panel below it and requests sensor
     * portrait. rotationObserver calls it when auto-rotate is turned off.
     */
    private void setHalfVideo(boolean isDouble) {
        try {
            isFullScreen = false;
            ViewGroup.LayoutParams params = simpleExoPlayerView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = (int) Utils.convertDpToPixel(240, getActivity());
            simpleExoPlayerView.setLayoutParams(params);
            exo_fullscreen_icon.setImageResource(R.drawable.ic_fullscreen);
            videoBottom.setVisibility(View.VISIBLE);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(258);
            // Requesting portrait here also keeps the sensor callback's comparison against the
            // activity's requested orientation in step with the layout shown.
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the video fill its parent and hides the details panel.
     */
    private void setFullVideo(boolean isDouble) {
        try {
            isFullScreen = true;
            ViewGroup.LayoutParams params = simpleExoPlayerView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            simpleExoPlayerView.setLayoutParams(params);
            exo_fullscreen_icon.setImageResource(R.drawable.ic_halfscreen);
            videoBottom.setVisibility(View.GONE);

            getActivity().getWindow().getDecorView().setSystemUiVisibility(5894);
            // Picks the landscape direction from the last sensor reading and records it in
            // landScapeMode, so later readings in the same band match the orientation that was
            // requested and do not toggle the layout again.
            if(!isReverseLandScape) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                landScapeMode = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                landScapeMode = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows ExoPlayer's usual split. On SDK levels above 23 the player is created in onStart and
     * released in onStop; on lower levels this happens in onResume and onPause.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        registerStatusBarRotation();

        // Also covers a player that is still null on newer SDK levels, for example because movie
        // had not loaded when onStart ran.
        if ((Util.SDK_INT <= 23 || player == null)) {
            initializePlayer();
        }
    }

    /**
     * Saves the position before any release, stops listening to the auto-rotate setting and
     * disables the sensor listener, so no layout changes happen while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        unRegisterStatusBarRotation();
        if(player != null){
            contentPosition= player.getContentPosition();
        }

        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
        if(orientationEventListener != null) {
            orientationEventListener.disable();
        }
    }

    /**
     * Repeats the pause steps, because on SDK levels above 23 onPause leaves the player alive and
     * the release happens here.
     */
    @Override
    public void onStop() {
        super.onStop();

        unRegisterStatusBarRotation();

        if(player != null){
            contentPosition= player.getContentPosition();
        }


        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
        if(orientationEventListener != null) {
            orientationEventListener.disable();
        }
    }

    /**
     * Does nothing until movie and its protocol are known. The protocol is matched without regard
     * to case, so "HLS" and "hls" take the same branch. An unknown protocol calls no set-up
     * method, but setScreenOn is still called.
     */
    private void initializePlayer() {
        try {
            if(movie != null){
                String protocol = movie.getProt();
                String url = movie.getUrl();
                if (protocol != null) {
                    switch (protocol.toLowerCase()) {
                        case "rtmp":
                            initializeRTMPPlayer(url);
                            break;
                        case "dash":
                            initializeDashPlayer(url);
                            break;
                        case "hls":
                            initializeHlsPlayer(url);
                            break;
                    }

                    Utils.setScreenOn(player, mView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initializeRTMPPlayer(String url) {
    }

    private void initializeDashPlayer(String url) {
    }

    private void initializeHlsPlayer(String url) {
    }

    /**
     * Records whether playback was running, then releases the player and clears the reference.
     * Because player ends up null, the check in onResume creates a new one.
     */
    private void releasePlayer() {
        try {
            if (player != null) {
                shouldAutoPlay = player.getPlayWhenReady();
                player.release();
                player = null;
                trackSelector = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private PopupWindow openAudioSubtitlePopup;

    private AudioLanguageListAdapter audioLanguageListAdapter;

    private RecyclerView audioLanguageRv;

    private LinearLayoutManager audioLanguageManager;

    /**
     * Closes the soft keyboard before opening the audio and subtitle popup, so the popup is not
     * covered by it.
     */
    View.OnClickListener subtitleBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                openAudioSubtitlePopup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener subscribeToWatchBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                openWalletBalancePopup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Runs after openAudioSubtitlePopup has pointed audioLanguageRv at the popup's own list, so
     * the adapter is attached to the popup rather than to the page.
     */
    private void setAudioLanguageAdapter() {
        try{
            audioLanguageManager = new LinearLayoutManager(getActivity());

            audioLanguageListAdapter = new AudioLanguageListAdapter();

            audioLanguageRv.setLayoutManager(audioLanguageManager);

            audioLanguageRv.setAdapter(audioLanguageListAdapter);

        } catch (Exception e){

            e.printStackTrace();

        }
    }

    private PopupWindow openRatingPopup;

    private EditText reviewEt;
    private AppCompatRatingBar ratingInPopup;
    private LinearLayout submitBtn;
    private RelativeLayout ratingView;

    /**
     * Reads the star value and the review text from the popup that is currently open. The rating
     * is sent as the text form of a float, so four stars is sent as "4.0".
     */
    private void rateMovie() {
        try {
            JSONObject jsonObject = new JSONObject();
            String ratingValue = String.valueOf(ratingInPopup.getRating());
            String reviewText = reviewEt.getText().toString();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
            jsonObject.put("deviceType", "android");
            jsonObject.put("theaterType", "Movies");
            jsonObject.put("channelId", movieId);
            jsonObject.put("rating", ratingValue);
            jsonObject.put("review", reviewText);

            PhpApiRequest requestEngin = new PhpApiRequest();
            requestEngin.request(getActivity(), jsonObject, rateMovieListener,
                    "LYKTheater/ratingTheater", "rtnTetr");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FetchObjectListener rateMovieListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // On success, shows the server's status text as a toast and copies the popup's rating onto
        // the page's bar, divided by 5 in the same way as setMovie, so 4 stars shows as 0.8.
        @Override
        public void onFetchComplete(JSONObject data) {
            TagsActivity.showLoader(false);
            if (data != null) {
                try {
                    if (data.has("success") && data.getBoolean("success")) {
                        if (data.has("status")) {
                            String responseMessage = data.getString("status");
                            Utils.displayToast(getActivity(),responseMessage);
                            float ratingValue = ratingInPopup.getRating();
                            rating.setRating(ratingValue/5.0f);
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
        public void onCompleteNetworkInteraction(Map<String, ?> parsedResponseObject) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Closes the wallet popup, if one was opened.
     */
    View.OnClickListener confirmBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                if(openWalletBalancePopup != null){
                    openWalletBalancePopup.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Switches to the episodes pane: its label is set to full opacity with its underline shown,
     * the other two labels are dimmed to 0.7, and only the episodes pane stays visible. The three
     * tab listeners must stay in step so that exactly one pane is visible at a time.
     */
    View.OnClickListener episodesBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                infoText.setAlpha(0.7f);
                infoLine.setVisibility(View.GONE);
                moreLikeThisText.setAlpha(0.7f);
                moreLikeThisLine.setVisibility(View.GONE);
                episodesText.setAlpha(1.0f);
                episodesLine.setVisibility(View.VISIBLE);
                infoView.setVisibility(View.GONE);
                moreLikeThisView.setVisibility(View.GONE);
                episodesView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Switches to the info pane, following the same pattern as the episodes tab.
     */
    View.OnClickListener infoBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                episodesText.setAlpha(0.7f);
                episodesLine.setVisibility(View.GONE);
                moreLikeThisText.setAlpha(0.7f);
                moreLikeThisLine.setVisibility(View.GONE);
                infoText.setAlpha(1.0f);
                infoLine.setVisibility(View.VISIBLE);
                episodesView.setVisibility(View.GONE);
                moreLikeThisView.setVisibility(View.GONE);
                infoView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Switches to the similar-titles pane, following the same pattern as the other two tabs.
     */
    View.OnClickListener moreLikeThisBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                episodesText.setAlpha(0.7f);
                episodesLine.setVisibility(View.GONE);
                infoText.setAlpha(0.7f);
                infoLine.setVisibility(View.GONE);
                moreLikeThisText.setAlpha(1.0f);
                moreLikeThisLine.setVisibility(View.VISIBLE);
                episodesView.setVisibility(View.GONE);
                infoView.setVisibility(View.GONE);
                moreLikeThisView.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Tapping the popup's background view closes the rating popup without submitting.
     */
    View.OnClickListener ratingViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                if (openRatingPopup != null) {
                    openRatingPopup.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Submission is ignored while the rating is 0. Because the change listener raises any value
     * below 1 to 1, a rating of 0 remains only while the user has not touched the bar. The popup
     * is closed before the request is sent.
     */
    View.OnClickListener reviewSubmitBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                float ratingValue = ratingInPopup.getRating();
                if (ratingValue != 0) {
                    hideSoftKeyBoard();
                    if (openRatingPopup != null) {
                        openRatingPopup.dismiss();
                    }
                    rateMovie();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Closes the keyboard before going back, so it does not stay on screen over the previous page.
     */
    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens a new rating popup; any popup still open is closed first by openRatingPopup.
     */
    View.OnClickListener ratingBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                openRatingPopup();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The background view, the cancel button and the OK button of the audio and subtitle popup
     * each just close it; none of them reads a selection.
     */
    View.OnClickListener subtitlePopupListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                if (openAudioSubtitlePopup != null) {
                    openAudioSubtitlePopup.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener subtitleCancelBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                if (openAudioSubtitlePopup != null) {
                    openAudioSubtitlePopup.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener subtitleOkBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                if (openAudioSubtitlePopup != null) {
                    openAudioSubtitlePopup.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };



    /**
     * Adds the people-picker on top of this page, carrying the current movie, unless the fragment
     * in the container is already a TagMemberFragment. movie may still be null if the details
     * reply has not arrived.
     */
    View.OnClickListener shareBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent);

                if(!(fragment instanceof TagMemberFragment)){
                    TagMemberFragment chatPeopleFragment = new TagMemberFragment();

                    chatPeopleFragment.setMovie(movie);

                    pushAddFragments(chatPeopleFragment, false, true, null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private PopupWindow openWalletBalancePopup;

    /**
     * Closes any earlier rating popup and opens a new full-screen, focusable one with a
     * transparent background. The popup's views are stored in fields each time it opens, because
     * rateMovie and the reply listener read them after the popup is closed.
     */
    private void openRatingPopup() {

        try {

            LayoutInflater inflaterPopUp = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layoutPopUp = inflaterPopUp.inflate(R.layout.popup_rating, null);

            if (openRatingPopup != null) {
                openRatingPopup.dismiss();
            }

            openRatingPopup = new PopupWindow(getActivity());
            openRatingPopup.setContentView(layoutPopUp);
            openRatingPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            openRatingPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            openRatingPopup.setFocusable(true);
            openRatingPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            openRatingPopup.showAtLocation(layoutPopUp, Gravity.NO_GRAVITY, 0, 0);

            ratingInPopup = (AppCompatRatingBar) layoutPopUp.findViewById(R.id.rating);
            reviewEt = (EditText) layoutPopUp.findViewById(R.id.reviewEt);
            submitBtn = (LinearLayout) layoutPopUp.findViewById(R.id.submitBtn);
            ratingView = (RelativeLayout) layoutPopUp.findViewById(R.id.ratingView);


            // Keeps the rating at 1 or above once the user changes it, so dragging the bar down to
            // 0.5 sets it back to 1.
            ratingInPopup.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    try {
                        float ratingValue = ratingInPopup.getRating();
                        if(ratingValue < 1){
                            ratingInPopup.setRating(1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            submitBtn.setOnClickListener(reviewSubmitBtnListener);

            ratingView.setOnClickListener(ratingViewClickListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a full-screen popup whose confirm button closes it through confirmBtnListener. Any
     * popup from an earlier call is closed first, so only one is open at a time.
     */
    private void openWalletBalancePopup(){
        try {

            LayoutInflater inflaterPopUp = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layoutPopUp = inflaterPopUp.inflate(R.layout.popup_wallet_balance, null);

            if (openWalletBalancePopup != null) {
                openWalletBalancePopup.dismiss();
            }

            openWalletBalancePopup = new PopupWindow(getActivity());
            openWalletBalancePopup.setContentView(layoutPopUp);
            openWalletBalancePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            openWalletBalancePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            openWalletBalancePopup.setFocusable(true);
            openWalletBalancePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            openWalletBalancePopup.showAtLocation(layoutPopUp, Gravity.NO_GRAVITY, 0, 0);

            ImageView image = (ImageView)layoutPopUp.findViewById(R.id.image);

            TextView name = (TextView) layoutPopUp.findViewById(R.id.name);

            TextView seasonNumber = (TextView) layoutPopUp.findViewById(R.id.seasonNumber);

            TextView walletPoint = (TextView) layoutPopUp.findViewById(R.id.walletPoint);

            TextView currentWalletBalance = (TextView) layoutPopUp.findViewById(R.id.currentWalletBalance);

            TextView walletText = (TextView) layoutPopUp.findViewById(R.id.walletText);

            LinearLayout confirmBtn = (LinearLayout) layoutPopUp.findViewById(R.id.confirmBtn);

            confirmBtn.setOnClickListener(confirmBtnListener);

        } catch (Exception e){

            e.printStackTrace();

        }
    }

    /**
     * Opens the audio and subtitle popup and points audioLanguageRv at the popup's list before
     * setAudioLanguageAdapter runs. That order matters, because the adapter is attached to
     * whatever list the field holds.
     */
    private void openAudioSubtitlePopup() {

        try {

            LayoutInflater inflaterPopUp = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layoutPopUp = inflaterPopUp.inflate(R.layout.popup_audio_subtitle, null);

            if (openAudioSubtitlePopup != null) {
                openAudioSubtitlePopup.dismiss();
            }

            openAudioSubtitlePopup = new PopupWindow(getActivity());
            openAudioSubtitlePopup.setContentView(layoutPopUp);
            openAudioSubtitlePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            openAudioSubtitlePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            openAudioSubtitlePopup.setFocusable(true);
            openAudioSubtitlePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            openAudioSubtitlePopup.showAtLocation(layoutPopUp, Gravity.NO_GRAVITY, 0, 0);

            RelativeLayout subtitlePopup = (RelativeLayout) layoutPopUp.findViewById(R.id.subtitlePopup);

            audioLanguageRv = (RecyclerView) layoutPopUp.findViewById(R.id.audioLanguageRv);

            AppCompatTextView cancelBtn = (AppCompatTextView) layoutPopUp.findViewById(R.id.cancelBtn);

            AppCompatTextView okBtn = (AppCompatTextView) layoutPopUp.findViewById(R.id.okBtn);

            subtitlePopup.setOnClickListener(subtitlePopupListener);

            cancelBtn.setOnClickListener(subtitleCancelBtnListener);

            okBtn.setOnClickListener(subtitleOkBtnListener);

            setAudioLanguageAdapter();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before the fragment is shown, because onCreateView sends both values to the
     * server straight away.
     */
    public void setMovieDetails(String movieId , String movieType){
        try {
            this.movieId = movieId;
            this.movieType = movieType;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same as shareBtnListener, but for a movie passed in by the caller.
     */
    public void shareMovie(Movies movie) {
        try {
            Fragment fragment = getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent);

            if(!(fragment instanceof TagMemberFragment)){
                TagMemberFragment chatPeopleFragment = new TagMemberFragment();

                chatPeopleFragment.setMovie(movie);

                pushAddFragments(chatPeopleFragment, false, true, null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens another movie by replacing this page with a new instance of this fragment, added to
     * the back stack so that back returns here. A null id does nothing.
     */
    public void openMovie(String movieId , String movieType) {
        try {
            if (movieId != null) {

                NewMoviesVideoFragment movieVideoFragment = new NewMoviesVideoFragment();

                movieVideoFragment.setMovieDetails(movieId, movieType);

                pushFragments(movieVideoFragment, false, true, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same request as likeMovie with type set to favourite. The reply only hides the
     * loader.
     */
    public void favouriteMovie(String movieId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("type", "favourite");
            jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
            jsonObject.put("deviceType", "android");
            jsonObject.put("theaterType", "Movies");
            jsonObject.put("channelId", movieId);

            PhpApiRequest requestEngin = new PhpApiRequest();
            requestEngin.request(getActivity(), jsonObject, favouriteMovieListener,
                    "LYKTheater/checkTheater", "lkTetr");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FetchObjectListener favouriteMovieListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try {
                TagsActivity.showLoader(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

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
        public void onCompleteNetworkInteraction(Map<String, ?> parsedResponseObject) {
            TagsActivity.showLoader(false);
        }
    };

    /**
     * Replaces whatever is in the tab container. With shouldAdd set, the change goes on the back
     * stack; otherwise the whole back stack is popped first, so the new fragment becomes the root.
     * Every call in this class passes true for shouldAdd.
     */
    public void pushFragments(TagsBaseFragment fragment, boolean shouldAnimate,
                            boolean shouldAdd, String tag) {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();

        transaction.replace(R.id.realtabcontent, fragment, tag);

        if (shouldAdd) {
            transaction.addToBackStack("tagActivityStack").commit();
        } else {
            // POP_BACK_STACK_INCLUSIVE with a null name removes every entry on the back stack.
            manager.popBackStack(null,
                    androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
            transaction.commit();
        }
    }

    /**
     * Like pushFragments, but it adds the new fragment on top instead of replacing, so this page
     * stays in the container beneath it. Every call in this class passes true for shouldAdd, so
     * back removes the added fragment.
     */
    public void pushAddFragments(TagsBaseFragment fragment, boolean shouldAnimate,
                                  boolean shouldAdd, String tag) {
        try {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            transaction.add(R.id.realtabcontent, fragment, tag);

            if (shouldAdd) {
                transaction.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null,
                        androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
