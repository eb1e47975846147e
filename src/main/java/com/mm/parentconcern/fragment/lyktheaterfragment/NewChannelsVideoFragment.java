package com.mm.parentconcern.fragment.lyktheaterfragment;

import android.net.Uri;
import android.os.Bundle;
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

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.DefaultHlsDataSourceFactory;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.lyktheateradapter.NewsPastEpisodeAdapter;
import com.mm.parentconcern.adapter.lyktheateradapter.NewsSimilarChannelAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagMemberFragment;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Channel;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Plays one live channel. The channel's details come from LYKTheater/fetchTheaterDetails, the
 * similar channels of the same type from LYKTheater/theaterChannel. Favourite, share and the
 * similar-channel taps are also called by NewsSimilarChannelAdapter.
 */
public class NewChannelsVideoFragment extends TagsBaseFragment {

    private View mView;
    private String channelId;
    private String channelType;
    private Channel channel;

    private ImageView backArrow;
    private TextView channelName;
    private TextView genre;
    private TextView language;
    private LikeButton favouriteBtn;
    private ImageView shareBtn;
    private RecyclerView pastEpisodesRv;
    private RecyclerView similarChannelRv;
    private SimpleExoPlayerView simpleExoPlayerView;

    private SimpleExoPlayer player;
    private boolean shouldAutoPlay = true;
    private final ArrayList<Channel> similarChannelList = new ArrayList<>();
    private NewsSimilarChannelAdapter similarChannelAdapter;

    public void setChannelDetails(String channelId, String channelType) {
        this.channelId = channelId;
        this.channelType = channelType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_new_channels_video, container, false);
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);

        backArrow = mView.findViewById(R.id.backArrow);
        channelName = mView.findViewById(R.id.channelName);
        genre = mView.findViewById(R.id.genre);
        language = mView.findViewById(R.id.language);
        favouriteBtn = mView.findViewById(R.id.favouriteBtn);
        shareBtn = mView.findViewById(R.id.shareBtn);
        pastEpisodesRv = mView.findViewById(R.id.pastEpisodesRv);
        similarChannelRv = mView.findViewById(R.id.similarChannelRv);
        simpleExoPlayerView = mView.findViewById(R.id.player_view);

        pastEpisodesRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        pastEpisodesRv.setAdapter(new NewsPastEpisodeAdapter());
        similarChannelAdapter = new NewsSimilarChannelAdapter(this, similarChannelList);
        similarChannelRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        similarChannelRv.setAdapter(similarChannelAdapter);

        backArrow.setOnClickListener(v -> {
            try {
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        shareBtn.setOnClickListener(v -> shareChannel(channel));
        favouriteBtn.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                favouriteChannel(channelId);
            }

            @Override
            public void unLiked(LikeButton likeButton) {
                favouriteChannel(channelId);
            }
        });

        fetchChannelDetails();
        fetchSimilarChannels();
        return mView;
    }

    private void fetchChannelDetails() {
        try {
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("theaterType", "Channel");
            params.put("deviceId", GlobalDataService.getInstance().deviceId);
            params.put("deviceType", "android");
            params.put("channelId", channelId);
            new PhpApiRequest().request(getActivity(), params, channelDetailsListener, "LYKTheater/fetchTheaterDetails", "ftchthtrdtls");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final FetchObjectListener channelDetailsListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onFetchComplete(JSONObject _response) {
            TagsActivity.showLoader(false);
            try {
                if (_response != null && _response.optBoolean("success") && _response.has("channelDetails")) {
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    channel = gson.fromJson(_response.getJSONObject("channelDetails").toString(), Channel.class);
                    showChannel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String _reason) {
            TagsActivity.showLoader(false);
            RequestQueueService.showAlert(_reason, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> parsedResponseObject) {
            TagsActivity.showLoader(false);
        }
    };

    private void fetchSimilarChannels() {
        try {
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("deviceType", "android");
            params.put("deviceId", GlobalDataService.getInstance().deviceId);
            params.put("type", channelType);
            params.put("theaterType", "Channel");
            new PhpApiRequest().request(getActivity(), params, similarChannelListener, "LYKTheater/theaterChannel", "tereCanl");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final FetchObjectListener similarChannelListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            try {
                if (data != null && data.has("feeds")) {
                    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                    JSONArray feeds = data.getJSONArray("feeds");
                    similarChannelList.clear();
                    for (int i = 0; i < feeds.length(); i++) {
                        Channel similar = gson.fromJson(feeds.getJSONObject(i).toString(), Channel.class);
                        if (similar.getChannelId() != null && !similar.getChannelId().equals(channelId)) {
                            similarChannelList.add(similar);
                        }
                    }
                    similarChannelAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String _reason) {
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> parsedResponseObject) {
        }
    };

    private void showChannel() {
        if (channel == null) return;
        channelName.setText(channel.getName());
        genre.setText(channel.getGenre());
        language.setText(channel.getLanguage());
        favouriteBtn.setLiked(channel.isMyFavourite());
        initializePlayer();
    }

    /** Picks the media source from the channel's protocol: rtmp, dash, hls, else a plain stream. */
    private void initializePlayer() {
        try {
            if (channel == null || channel.getUrl() == null || player != null) return;
            Uri uri = Uri.parse(channel.getUrl());
            String prot = channel.getProt() == null ? "" : channel.getProt().toLowerCase();
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));
            player = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);
            simpleExoPlayerView.setPlayer(player);
            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), "LYKTheater"));
            MediaSource mediaSource;
            if (prot.equals("rtmp")) {
                mediaSource = new ExtractorMediaSource.Factory(new RtmpDataSourceFactory()).createMediaSource(uri);
            } else if (prot.equals("dash")) {
                mediaSource = new DashMediaSource(uri, dataSourceFactory, new DefaultDashChunkSource.Factory(dataSourceFactory), null, null);
            } else if (prot.equals("hls")) {
                mediaSource = new HlsMediaSource.Factory(new DefaultHlsDataSourceFactory(dataSourceFactory)).createMediaSource(uri);
            } else {
                mediaSource = new ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(new DefaultExtractorsFactory()).createMediaSource(uri);
            }
            player.setPlayWhenReady(shouldAutoPlay);
            player.prepare(mediaSource);
            Utils.setScreenOn(player, mView);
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
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) initializePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Util.SDK_INT <= 23 || player == null) initializePlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) releasePlayer();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) releasePlayer();
    }

    public void favouriteChannel(String channelId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", GlobalDataService.getInstance().getEncUserId());
            jsonObject.put("type", "favourite");
            jsonObject.put("deviceId", GlobalDataService.getInstance().deviceId);
            jsonObject.put("deviceType", "android");
            jsonObject.put("theaterType", "Channel");
            jsonObject.put("channelId", channelId);
            new PhpApiRequest().request(getActivity(), jsonObject, favouriteListener, "LYKTheater/checkTheater", "lkTetr");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final FetchObjectListener favouriteListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
        }

        @Override
        public void onFetchComplete(JSONObject data) {
        }

        @Override
        public void onFetchFailure(String _reason) {
            RequestQueueService.showAlert(_reason, getActivity());
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> parsedResponseObject) {
        }
    };

    public void shareChannel(Channel data) {
        try {
            if (data == null) return;
            boolean isVisible = getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof TagMemberFragment;
            if (!isVisible) {
                TagMemberFragment tagMemberFragment = new TagMemberFragment();
                tagMemberFragment.setChannel(data);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.add(R.id.realtabcontent, tagMemberFragment, null);
                ft.addToBackStack("tagActivityStack").commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openSimilarChannel(Channel similarChannel) {
        if (similarChannel == null) return;
        try {
            NewChannelsVideoFragment fragment = new NewChannelsVideoFragment();
            fragment.setChannelDetails(similarChannel.getChannelId(), similarChannel.getType());
            pushFragments(fragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void pushFragments(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.realtabcontent, fragment, null);
        ft.addToBackStack("Stack").commit();
    }
}
