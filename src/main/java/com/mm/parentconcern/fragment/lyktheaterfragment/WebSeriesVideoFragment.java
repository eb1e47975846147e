package com.mm.parentconcern.fragment.lyktheaterfragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.model.WebSeries;

/** Plays the web series opened from WebSeriesDetailsFragment. */
public class WebSeriesVideoFragment extends TagsBaseFragment {

    private View mView;
    private WebSeries webSeries;
    private SimpleExoPlayerView simpleExoPlayerView;
    private SimpleExoPlayer player;
    private boolean shouldAutoPlay = true;

    public void setWebSeriesDetails(WebSeries webSeries) {
        this.webSeries = webSeries;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_web_series_video, container, false);
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);
        simpleExoPlayerView = mView.findViewById(R.id.player_view);
        ImageView backArrow = mView.findViewById(R.id.backArrow);
        TextView name = mView.findViewById(R.id.name);
        if (webSeries != null) name.setText(webSeries.getName());
        backArrow.setOnClickListener(v -> getActivity().onBackPressed());
        return mView;
    }

    private void initializePlayer() {
        try {
            if (webSeries == null || webSeries.getUrl() == null || player != null) return;
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(new DefaultBandwidthMeter()));
            player = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);
            simpleExoPlayerView.setPlayer(player);
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), "LYKTheater"));
            player.setPlayWhenReady(shouldAutoPlay);
            player.prepare(new ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(new DefaultExtractorsFactory()).createMediaSource(Uri.parse(webSeries.getUrl())));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initializePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        releasePlayer();
    }
}
