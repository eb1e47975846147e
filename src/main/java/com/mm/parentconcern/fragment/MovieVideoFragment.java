/*
 * Plays one movie with ExoPlayer above its name, genre and poster, and lists recommended movies
 * read from a bundled JSON resource. initializePlayer builds the player according to the movie's
 * protocol, and releasePlayer tears it down. The lifecycle callbacks pair them as onStart/onStop
 * on SDK levels above 23 and as onResume/onPause otherwise. The full-screen icon flips
 * isFullScreen between two layouts, which also change the system UI flags and the requested
 * orientation. openMovie replaces this fragment with a fresh instance for another movie, so
 * setMovie must be called before the fragment starts.
 */
package com.mm.parentconcern.fragment;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.adapter.MovieRecommendedAdapter;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Movie;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class MovieVideoFragment extends Fragment{

    private View mView;
    private TextView movieName;
    private TextView genre;
    private TextView views;
    /**
     * Movie to show and play. While it is null, nothing is displayed or prepared.
     */
    private Movie movie;
    /**
     * The same list instance is handed to the adapter, so filling it and then notifying the
     * adapter refreshes the recommendations.
     */
    private ArrayList<Movie> movies;
    private RecyclerView moviesList;

    /**
     * Non-null only between initializePlayer and releasePlayer, which onResume uses to tell
     * whether a player still has to be built.
     */
    private SimpleExoPlayer player;
    private SimpleExoPlayerView simpleExoPlayerView;

    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    private DefaultTrackSelector trackSelector;

    private MovieRecommendedAdapter movieRecommendedAdapter;
    /**
     * Starts true and is then overwritten in releasePlayer with the player's play-when-ready flag,
     * so a rebuilt player resumes in the same playing or paused state.
     */
    private boolean shouldAutoPlay;
    private LinearLayoutManager movieLayoutManager;
    private RelativeLayout progressBox;
    private LinearLayout videoBottom;

    /**
     * Read by fullScreenListener to decide which of the two layouts to apply next.
     */
    private boolean isFullScreen = false;
    private ImageView movieImage;
    private ImageView exo_fullscreen_icon;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them, which
     * is why the movie arrives through setMovie instead.
     */
    public MovieVideoFragment(){
    }

    /**
     * The movie is held only in this field and is not written to the saved state, so a fragment
     * re-created by the system starts with none.
     */
    public void setMovie(Movie movie){
        this.movie = movie;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate(R.layout.fragment_movie_video, container, false);

        videoBottom = (LinearLayout) mView.findViewById(R.id.videoBottom);
        videoBottom = (LinearLayout) mView.findViewById(R.id.videoBottom);
        moviesList = (RecyclerView) mView.findViewById(R.id.moviesList);
        movieName = (TextView) mView.findViewById(R.id.movieName);
        progressBox = (RelativeLayout) mView.findViewById(R.id.progressBox);
        genre = (TextView) mView.findViewById(R.id.genre);
        views = (TextView) mView.findViewById(R.id.views);
        movieImage = (ImageView) mView.findViewById(R.id.movieImage);
        exo_fullscreen_icon = (ImageView) mView.findViewById(R.id.exo_fullscreen_icon);

        moviesList.setHasFixedSize(true);
        movieLayoutManager = new LinearLayoutManager(getActivity());
        movies = new ArrayList<>();

        moviesList.setLayoutManager(movieLayoutManager);
        // The adapter is bound to the still-empty list here, and initMovies fills it just before
        // the view is returned.
        movieRecommendedAdapter = new MovieRecommendedAdapter(MovieVideoFragment.this, movies);
        moviesList.setAdapter(movieRecommendedAdapter);
        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        mediaDataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), "LYKTheater"), bandwidthMeter.getTransferListener());

        exo_fullscreen_icon.setOnClickListener(fullScreenListener);
        // Runs after the adapter is set, because it finishes by notifying that adapter.
        initMovies();
        return mView;
    }

    /**
     * Picks one of two string resources by the parity of a random int. Negative values work as
     * well, for example 7 gives ad_tag_url2 and -4 gives ad_tag_url1, since -3 % 2 is -1 and not
     * 0.
     */
    private int getRandomAdSource() {
        try {
            Random rand = new Random();
            int ad = rand.nextInt();
            return (ad % 2 == 0)? R.string.ad_tag_url1 : R.string.ad_tag_url2;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return 1;
    }

    /**
     * Restores the inline layout: a 240 dp player converted to pixels for this device, the details
     * panel shown again, and portrait orientation, or reverse portrait when isReverse is true. The
     * navigation bar stays hidden.
     */
    private void setHalfVideo(boolean isReverse){
        try {
            isFullScreen = false;
            ViewGroup.LayoutParams params = simpleExoPlayerView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = (int) Utils.convertDpToPixel(240, getActivity());
            simpleExoPlayerView.setLayoutParams(params);
            exo_fullscreen_icon.setImageResource(R.drawable.ic_fullscreen);
            videoBottom.setVisibility(View.VISIBLE);
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
            if(!isReverse) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Lets the player fill its parent and hides the details panel so the video takes the whole
     * screen. Immersive-sticky hides the status and navigation bars until a swipe briefly reveals
     * them, and the activity is turned to landscape, or reverse landscape when isReverse is true.
     */
    private void setFullVideo(boolean isReverse){
        try {
            isFullScreen = true;
            ViewGroup.LayoutParams params = simpleExoPlayerView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            simpleExoPlayerView.setLayoutParams(params);
            exo_fullscreen_icon.setImageResource(R.drawable.ic_halfscreen);
            videoBottom.setVisibility(View.GONE);

            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            if(!isReverse) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /** set full screen on video **/
    View.OnClickListener fullScreenListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                // Both branches pass false, so a tap only ever requests the normal portrait or
                // landscape orientation.
                if(isFullScreen){
                    setHalfVideo(false);
                } else {
                    setFullVideo(false);
                }

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    /**
     * Method shows movie details
     *
     */

    private void showMovieDetails(){
        try{
            if(movie!=null) {
                String movieNameStr = movie.getName();
                String movieImageUrl = movie.getImageUrl();
                String genreStr = movie.getGenre();
                movieName.setText(movieNameStr);
                genre.setText(genreStr);


                // Crops the poster to the view's bounds before rounding its corners with a radius
                // of 3 pixels, then fades it in over 500 ms.
                Glide
                        .with(getActivity())
                        .load(movieImageUrl)
                        .apply(new RequestOptions().transforms(
                                new CenterCrop(),
                                new RoundedCorners(3)
                        ))
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(movieImage);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /**
     * Fills in the movie details, then dispatches on the protocol compared in lower case, so
     * "RTMP" takes the rtmp branch. A null or unrecognised protocol builds no player, which leaves
     * player null.
     */
    private void initializePlayer() {
        try{
            if(movie != null){
                showMovieDetails();
                String protocolStr = movie.getProt();
                String movieUrl = movie.getUrl();
                if(protocolStr != null) {
                    switch (protocolStr.toLowerCase()) {
                        case "hls":
                            progressBox.setVisibility(View.VISIBLE);
                            initializeHlsPlayer(movieUrl);
                            break;
                        case "rtmp":
                            // The loading overlay is hidden on the RTMP path and shown for HLS and
                            // DASH.
                            progressBox.setVisibility(View.GONE);
                            initializeRTMPPlayer(movieUrl);
                            break;
                        case "dash":
                            progressBox.setVisibility(View.VISIBLE);
                            initializeDashPlayer(movieUrl);
                            break;
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    private void initializeDashPlayer(String movieUrl) {
    }

    private void initializeRTMPPlayer(String movieUrl) {
        try{
            // simpleExoPlayerView is first assigned here, so the full-screen toggle works on the
            // player view only once this path has run.
            simpleExoPlayerView = (SimpleExoPlayerView) mView.findViewById(R.id.player_view);
            // Adaptive selection uses the bandwidth meter's throughput estimate to choose which
            // track to play.
            AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);
            player = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);
            simpleExoPlayerView.setPlayer(player);
            player.setPlayWhenReady(shouldAutoPlay); /* Set to true to start immediately */

            RtmpDataSourceFactory rtmpDataSourceFactory = new RtmpDataSourceFactory();
            // RTMP streams are read through the RTMP data source and parsed by the extractor
            // source, and prepare starts loading them.
            ExtractorMediaSource mediaSource =
                    new ExtractorMediaSource.Factory(rtmpDataSourceFactory)
                            .createMediaSource(Uri.parse(movieUrl));
            player.prepare(mediaSource);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initializeHlsPlayer(String movieUrl) {
    }

    /**
     * Saves play-when-ready before releasing the player, then nulls the player and the track
     * selector so that the next start or resume builds fresh ones.
     */
    private void releasePlayer() {
        try {
            if (player != null) {
                shouldAutoPlay = player.getPlayWhenReady();
                player.release();
                player = null;
                trackSelector = null;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Above API 23 a fragment can stay visible while paused, for example in multi-window mode,
        // so the player lives from onStart to onStop there.
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On API 23 and below the player is built here. Above 23, a null player means onStart
        // produced none, for example for an unsupported protocol, so building is tried again,
        // which also repeats showMovieDetails.
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: on API 23 and below the player is freed as soon as the fragment
        // pauses.
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    /**
     * Opens the movie in a new instance instead of reusing this one, and adds the change to the
     * back stack, so Back returns to the current movie.
     */
    public void openMovie(Movie movie){
        if(movie!=null) {
            try{
                MovieVideoFragment movieVideoFragment = new MovieVideoFragment();
                movieVideoFragment.setMovie(movie);
                this.pushFragments(movieVideoFragment, false, true, null);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    /**
     * Swaps the fragment into the realtabcontent container. With shouldAdd the change is pushed on
     * the back stack under "Stack". Otherwise popBackStack with a null name and
     * POP_BACK_STACK_INCLUSIVE clears every entry first, so the new fragment becomes the root.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try{
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                ft.addToBackStack("Stack").commit();
            } else {
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** Parse the Json for movies and show in the view **/
    private void initMovies(){
        try{
            // IDENTITY naming maps JSON keys to Movie fields by their exact names.
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            String moviesJson = getJSON(R.raw.movies);
            JSONArray moviesArray = new JSONArray(moviesJson);

            // Each element is converted separately through its string form. A malformed element
            // throws, which ends the loop with the earlier movies kept, and the adapter is then
            // not notified.
            for(int i=0; i<moviesArray.length();i++){
                JSONObject movieJSON = moviesArray.getJSONObject(i);
                Movie movie = gson.fromJson(movieJSON.toString(), Movie.class);
                movies.add(movie);
            }
            movieRecommendedAdapter.notifyDataSetChanged();
        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Reads the whole raw resource as UTF-8 text into a StringWriter. The stream is closed in the
     * finally block, and a read error returns whatever was read up to that point.
     */
    private String getJSON(int jsonFile){
        InputStream stream = getResources().openRawResource(jsonFile);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = null;
            try {
                reader = new BufferedReader(
                        new InputStreamReader(stream, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            int n;
            try {
                // read returns -1 at the end of the stream, and each pass writes exactly n chars,
                // so a 2500-char file is copied in reads of 1024, 1024 and 452.
                while ((n = reader.read(buffer)) != -1) {
                    writer.write(buffer, 0, n);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return writer.toString();
    }

}
