/*
 * Plays one channel's stream in an ExoPlayer view above a tab panel of trailers, episodes and
 * info. onCreateView binds the views, starts on the trailers tab and attaches the three lists. The
 * lifecycle callbacks then build a player from the channel's protocol and URL and release it
 * again, using onStart/onStop above API 23 and onResume/onPause otherwise. The fullscreen icon
 * switches between an inline player and a landscape, immersive player that hides the tab panel.
 * The build and release methods share the player, its track selector and shouldAutoPlay.
 */
package com.mm.parentconcern.fragment.lyktheaterfragment;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.lyktheateradapter.EpisodesAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.MoreLikeThisAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.TrailersAdapter;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Channel;

/**
 * Screen that plays a single channel's stream above a tabbed panel of trailers, episodes and info.
 * setChannel should be called before the view is created; without a channel the name is left
 * empty and nothing plays.
 */
public class ChannelsVideoFragment extends TagsBaseFragment {

    /**
     * Root view kept after onCreateView so that each player build can look up the player view
     * again.
     */
    private View mView;
    private TrailersAdapter trailersAdapter;
    private MoreLikeThisAdapter moreLikeThisAdapter;
    private RecyclerView trailersRv, moreListRv, episodesRv;
    private ImageView backArrow, likeBtn, exo_fullscreen_icon;
    private LinearLayoutManager trailerLayoutManager;
    private LinearLayoutManager moreLikeManager;
    private LinearLayoutManager episodeLayoutManager;
    private LinearLayout trailersBtn, episodesBtn, infoBtn, info, moreLikeView;
    private TextView trailersText, episodesText, infoText, channelName;
    private View trailersView, episodesView, infoView;
    /**
     * Resized by the fullscreen toggles and handed each new player by the build methods.
     */
    private SimpleExoPlayerView simpleExoPlayerView;
    /**
     * Non-null only between a successful build and releasePlayer; onResume and releasePlayer test
     * it for null.
     */
    private SimpleExoPlayer player;
    /**
     * Set only by the RTMP build path and cleared again in releasePlayer.
     */
    private DefaultTrackSelector trackSelector;
    private ScrollView videoBottom;
    private EpisodesAdapter episodesAdapter;
    /**
     * Play/pause state handed to the next player, so playback resumes paused if it was paused when
     * released.
     */
    private boolean shouldAutoPlay;
    /**
     * Null unless setChannel ran first; every use checks for null, so a null channel leaves the
     * name blank and builds no player.
     */
    private Channel channel;
    /**
     * Shared by the RTMP path's adaptive track selection and by the transfer listener of
     * mediaDataSourceFactory.
     */
    private BandwidthMeter bandwidthMeter;
    /**
     * Current fullscreen mode; the fullscreen listener reads it to choose which way to toggle.
     */
    private boolean isFullScreen = false;
    private DataSource.Factory mediaDataSourceFactory;

    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_channels_video, container, false);
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);
        trailersBtn = mView.findViewById(R.id.trailersBtn);
        episodesBtn = mView.findViewById(R.id.episodesBtn);
        infoBtn = mView.findViewById(R.id.infoBtn);
        trailersText = mView.findViewById(R.id.trailersText);
        episodesText = mView.findViewById(R.id.episodesText);
        infoText = mView.findViewById(R.id.infoText);
        trailersView = mView.findViewById(R.id.trailersView);
        episodesView = mView.findViewById(R.id.episodesView);
        infoView = mView.findViewById(R.id.infoView);
        backArrow = mView.findViewById(R.id.backArrow);
        likeBtn = mView.findViewById(R.id.likeBtn);
        moreLikeView = mView.findViewById(R.id.moreLikeView);
        info = mView.findViewById(R.id.info);
        trailersRv = mView.findViewById(R.id.trailersRv);
        episodesRv = mView.findViewById(R.id.episodesRv);
        moreListRv = mView.findViewById(R.id.moreListRv);
        videoBottom = mView.findViewById(R.id.videoBottom);
        exo_fullscreen_icon = mView.findViewById(R.id.exo_fullscreen_icon);
        channelName = mView.findViewById(R.id.channelName);
        simpleExoPlayerView = mView.findViewById(R.id.player_view);

        trailersBtn.setOnClickListener(trailersBtnListener);
        episodesBtn.setOnClickListener(episodesBtnListener);
        infoBtn.setOnClickListener(infoBtnListener);

        // Applies the trailers tab state before first display, so exactly one tab's content is
        // shown whatever the layout defaults are.
        showTrailerDetails();

        // A newly created view always starts playing; a state saved by releasePlayer only carries
        // over stop/start cycles that keep this view.
        shouldAutoPlay = true;

        bandwidthMeter = new DefaultBandwidthMeter();

        exo_fullscreen_icon.setOnClickListener(fullScreenListener);
        // Must follow the creation of bandwidthMeter, whose transfer listener this factory reports
        // to.
        mediaDataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), "LYKTheater"), bandwidthMeter.getTransferListener());

        if (channel != null)
            channelName.setText(channel.getName());


        trailerLayoutManager = new LinearLayoutManager(getActivity());
        trailersAdapter = new TrailersAdapter();
        trailersRv.setLayoutManager(trailerLayoutManager);
        trailersRv.setAdapter(trailersAdapter);

        // Horizontal list, unlike the vertical trailers and episodes lists.
        moreLikeManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        moreLikeThisAdapter = new MoreLikeThisAdapter();
        moreListRv.setLayoutManager(moreLikeManager);
        moreListRv.setAdapter(moreLikeThisAdapter);

        episodeLayoutManager = new LinearLayoutManager(getActivity());
        episodesAdapter = new EpisodesAdapter();
        episodesRv.setLayoutManager(episodeLayoutManager);
        episodesRv.setAdapter(episodesAdapter);

        return mView;
    }

    /**
     * Toggles on isFullScreen and always passes false, so the standard orientations are requested,
     * never the reverse ones. Example: inline (false) → setFullVideo → landscape; tapping again →
     * setHalfVideo → portrait.
     */
    View.OnClickListener fullScreenListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try
            {
                if (isFullScreen)
                    setHalfVideo(false);
                else
                    setFullVideo(false);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns the player to its inline size and shows the tab panel again. isSame true requests
     * reverse portrait instead of portrait.
     */
    private void setHalfVideo(boolean isSame) {
        try {
            isFullScreen = false;
            ViewGroup.LayoutParams params = simpleExoPlayerView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // Fixed inline height from Utils.convertDpToPixel(240, ...), while the width still
            // fills the parent.
            params.height = (int) Utils.convertDpToPixel(240, getActivity());
            simpleExoPlayerView.setLayoutParams(params);
            exo_fullscreen_icon.setImageResource(R.drawable.ic_fullscreen);
            videoBottom.setVisibility(View.VISIBLE);
            // Replaces the immersive flag set, so the status bar returns and the navigation bar
            // comes back on the next user interaction.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

            //SET ORIENTATION TO DEFAULT PORTRAIT MODE
            if (!isSame)
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            else
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stretches the player over the whole parent and hides the tab panel. isSame true requests
     * reverse landscape instead of landscape.
     */
    private void setFullVideo(boolean isSame) {
        try {
            isFullScreen = true;
            ViewGroup.LayoutParams params = simpleExoPlayerView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            simpleExoPlayerView.setLayoutParams(params);
            exo_fullscreen_icon.setImageResource(R.drawable.ic_halfscreen);
            videoBottom.setVisibility(View.GONE);
            // IMMERSIVE_STICKY keeps both system bars hidden; a swipe shows them only briefly
            // before they hide again.
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);

            //SET ORIENTATION TO LANDSCAPE MODE
            if (!isSame)
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            else
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Above API 23 the player lives from onStart to onStop, and otherwise from onResume to
     * onPause. Example: on API 28, onStart builds it and onResume skips the rebuild because player
     * is already set. On API 23 only onResume builds it.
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
        // The player == null test also retries on newer APIs when onStart built nothing, such as
        // for a protocol that creates no player.
        if (Util.SDK_INT <= 23 || player == null) {

            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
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
     * Chooses a build method from the channel's protocol. The match ignores case, so "RTMP" and
     * "rtmp" both go to the RTMP path. A null or unknown protocol builds nothing and leaves player
     * null.
     */
    private void initializePlayer() {
        try
        {
            if (channel != null)
            {
                String type = channel.getProt();
                String url = channel.getUrl();

                if (type != null) {
                    switch (type.toLowerCase()) {
                        case "rtmp":
                            initializeRTMPPlayer(url);
                            break;
                        case "hls":
                            initializeHlsPlayer(url);
                            break;
                        case "dash":
                            initializeDashPlayer(url);
                            break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a player for an RTMP URL and prepares it. Any exception is printed and swallowed, so
     * player may remain null or half set up.
     */
    private void initializeRTMPPlayer(String url)
    {
        try
        {
            // The view lookup is repeated each time a player is built; onCreateView also sets
            // simpleExoPlayerView, so fullscreen toggling works before the first build.
            simpleExoPlayerView = mView.findViewById(R.id.player_view);

            simpleExoPlayerView.requestFocus();

            // Track choice adapts to the bandwidth measured by the shared meter.
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);

            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            player = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);

            simpleExoPlayerView.setPlayer(player);

            // Set before prepare, so when this is true, playback begins by itself once enough data
            // has buffered.
            player.setPlayWhenReady(shouldAutoPlay);

            RtmpDataSourceFactory rtmpDataSourceFactory = new RtmpDataSourceFactory();
            // Reads the RTMP stream through the progressive extractor source, using the RTMP data
            // source in place of HTTP.
            MediaSource mediaSource = new ExtractorMediaSource.Factory(rtmpDataSourceFactory).createMediaSource(Uri.parse(url));
            player.prepare(mediaSource);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a DASH player. Unlike the RTMP path it creates its own bandwidth meter and track
     * selector as locals, so the trackSelector field stays untouched.
     */
    private void initializeDashPlayer(String url)
    {
        try
        {
            simpleExoPlayerView = (SimpleExoPlayerView) mView.findViewById(R.id.player_view);

            simpleExoPlayerView.requestFocus();

            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), "ExoPlayer"));

            Uri uri = Uri.parse(url);

            // Manifest and media chunks are both fetched through the same data source factory.
            DashMediaSource videoSource = new DashMediaSource(uri, dataSourceFactory, new DefaultDashChunkSource.Factory(dataSourceFactory), null, null);
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);

            player = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);

            simpleExoPlayerView.setPlayer(player);

            player.setPlayWhenReady(shouldAutoPlay);
            player.prepare(videoSource);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initializeHlsPlayer(String url)
    {

    }

    /**
     * Frees the player, but first records its play/pause intent so that the next build restores
     * it. Calling it twice is harmless because it checks player for null.
     */
    private void releasePlayer() {
        try
        {
            if (player != null) {
                shouldAutoPlay = player.getPlayWhenReady();
                player.release();
                // Clearing the reference lets onResume's null check trigger a rebuild.
                player = null;
                trackSelector = null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The three tab listeners each switch to their tab and print any exception instead of letting
     * it reach the click dispatcher.
     */
    View.OnClickListener trailersBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                showTrailerDetails();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener episodesBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                showEpisodeDetails();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener infoBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                showInfoDetails();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Each show method sets every tab label, underline and panel, so the result never depends on
     * which tab was shown before. The selected label gets alpha 1 and the others 0.7. Unselected
     * underlines are INVISIBLE rather than GONE, so they keep their space and the tab row does not
     * shift.
     */
    private void showTrailerDetails() {
        try {
            trailersText.setAlpha(1);
            trailersView.setVisibility(View.VISIBLE);

            episodesText.setAlpha(0.7f);
            episodesView.setVisibility(View.INVISIBLE);

            infoText.setAlpha(0.7f);
            infoView.setVisibility(View.INVISIBLE);

            trailersRv.setVisibility(View.VISIBLE);
            episodesRv.setVisibility(View.GONE);
            info.setVisibility(View.GONE);
            // The "more like this" row appears under trailers and under info, but is hidden for
            // episodes.
            moreLikeView.setVisibility(View.VISIBLE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showEpisodeDetails() {
        try {
            trailersText.setAlpha(0.7f);
            trailersView.setVisibility(View.INVISIBLE);

            episodesText.setAlpha(1);
            episodesView.setVisibility(View.VISIBLE);

            infoText.setAlpha(0.7f);
            infoView.setVisibility(View.INVISIBLE);

            trailersRv.setVisibility(View.GONE);
            episodesRv.setVisibility(View.VISIBLE);
            info.setVisibility(View.GONE);
            // Episodes is the only tab that hides the "more like this" row.
            moreLikeView.setVisibility(View.GONE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showInfoDetails() {
        try {
            trailersText.setAlpha(0.7f);
            trailersView.setVisibility(View.INVISIBLE);

            episodesText.setAlpha(0.7f);
            episodesView.setVisibility(View.INVISIBLE);

            infoText.setAlpha(1);
            infoView.setVisibility(View.VISIBLE);

            trailersRv.setVisibility(View.GONE);
            episodesRv.setVisibility(View.GONE);
            info.setVisibility(View.VISIBLE);
            moreLikeView.setVisibility(View.VISIBLE);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replace the content of R.id.frameLayout with the given fragment. Only when shouldAdd is true
     * is the change added to the back stack, so Back can return to this screen. shouldAnimate is
     * not read. Nothing happens if the fragment is detached.
     */
    public void pushChildFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            if (getActivity() != null)
            {
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.replace(R.id.frameLayout, fragment, tag);
                if (shouldAdd) {
                    ft.addToBackStack("tagActivityStack").commit();
                } else {
                    ft.commit();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
