/*
 * Plays one radio station and offers others to switch to. The station passed to setRadio before
 * the view is built supplies the name and artwork shown at once, and the stream URL that
 * initializeRadioPlayer hands to an ExoPlayer instance. When that player reports an audio session
 * and the record-audio permission is granted, the session is attached to the bar visualizer. The
 * player is created in onStart and released in onStop above API 23, and in onResume and onPause at
 * 23 and below; shouldAutoPlay carries the play or pause state across each release. The station
 * list comes from a bundled JSON resource, and openRadio pushes a fresh instance of this fragment
 * for a chosen station.
 */
package com.mm.parentconcern.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.gauravk.audiovisualizer.visualizer.BarVisualizer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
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
import com.mm.parentconcern.adapter.RadioMoreAdapter;
import com.mm.parentconcern.model.Radio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioAudioFragment extends Fragment {
    private View mView;
    private LinearLayout videoBottom;
    private ImageView radioImage;
    private TextView radioName;
    private RecyclerView radioListView;
    private ArrayList<Radio> radios;
    private RadioMoreAdapter radioMoreAdapter;
    private LinearLayoutManager radioLayoutManager;
    /**
     * The station being shown. It must be set before onCreateView, since showRadioDetails reads it
     * there; a null only makes that step throw into its catch, and initializePlayer then skips
     * playback.
     */
    private Radio radio;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    /**
     * Whether the next player starts playing once prepared. It is set true for each new view and
     * replaced by the last player's state in releasePlayer.
     */
    private boolean shouldAutoPlay;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayerView simpleExoPlayerView;
    private BarVisualizer mVisualizer;
    private RelativeLayout progressBox;


    public RadioAudioFragment() {
        // Required empty public constructor
    }

    public void setRadio(Radio radio) {
        this.radio = radio;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_radio_audio, container, false);
        videoBottom = (LinearLayout) mView.findViewById(R.id.videoBottom);
        radioImage= mView.findViewById(R.id.radioImage);
        radioName = mView.findViewById(R.id.radioName);
        progressBox= mView.findViewById(R.id.progressBox);
        // init recycler view
        radioListView = mView.findViewById(R.id.radiosList);
        radioListView.setHasFixedSize(true);
        shouldAutoPlay=true;
        // Two-column grid, held through the LinearLayoutManager superclass type.
        radioLayoutManager = new GridLayoutManager(getActivity(), 2);
        radioListView.setLayoutManager(radioLayoutManager);
        radios = new ArrayList();
        // The adapter receives this fragment and the same radios list instance that initRadios
        // fills.
        radioMoreAdapter = new RadioMoreAdapter(this, radios);
        radioListView.setAdapter(radioMoreAdapter);

        bandwidthMeter = new DefaultBandwidthMeter();
        showRadioDetails();
        initRadios();

        mediaDataSourceFactory = new DefaultDataSourceFactory(getActivity(),
                Util.getUserAgent(getActivity(), "LYKTheater"), bandwidthMeter.getTransferListener());
        return mView;
    }

    private void showRadioDetails() {
        try {
            String name = radio.getName();
            String imageUrl = radio.getImageUrl();
            radioName.setText(name);
            // Artwork is center-cropped and faded in over 500 ms.
            Glide.with(getActivity()).load(imageUrl).apply(new RequestOptions()
                    .transforms(new CenterCrop()))
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .into(radioImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing without a station, so on API above 23 the null-player check in onResume calls
     * it again on each resume.
     */
    private void initializePlayer() {
        try {
            if (radio != null) {
                initializeRadioPlayer(radio.getUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new player and binds it to the player view on every call. The views are looked up
     * again here, so mVisualizer refers to this view's visualizer from the first initialization
     * on.
     */
    private void initializeRadioPlayer(String radioUrl) {
        try {
            simpleExoPlayerView = mView.findViewById(R.id.player_view);
            simpleExoPlayerView.requestFocus();
            mVisualizer = (BarVisualizer)mView.findViewById(R.id.visualizer);

            DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), "ExoPlayer"));
            Uri uri = Uri.parse(radioUrl);

            ExtractorMediaSource audioSource = new ExtractorMediaSource.Factory(dataSourceFactory)
                        .setExtractorsFactory(new DefaultExtractorsFactory())
                        .createMediaSource(Uri.parse(radioUrl));


            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            // The adaptive selection factory gets its own bandwidth meter, separate from the field
            // created in onCreateView.
            @SuppressWarnings("deprecation") AdaptiveTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);
           DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);



           player = ExoPlayerFactory.newSimpleInstance(getActivity(), trackSelector);
           simpleExoPlayerView.setPlayer(player);

            // Applied before prepare: when shouldAutoPlay is true, playback starts once the stream
            // is buffered, and otherwise the player stays prepared but paused.
            player.setPlayWhenReady(shouldAutoPlay);

            player.prepare(audioSource);
            player.getAudioSessionId();
            // Only onAudioSessionId does work. The visualizer gets a session id solely through
            // this callback, so a permission granted later takes effect only when a player reports
            // its session again.
            player.addAudioDebugListener(new AudioRendererEventListener() {
                @Override
                public void onAudioEnabled(DecoderCounters counters) {

                }

                @Override
                public void onAudioSessionId(int i) {

                    try {
                        // The visualizer is attached only with RECORD_AUDIO granted and a session
                        // id other than -1.
                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.RECORD_AUDIO)
                                == PackageManager.PERMISSION_GRANTED) {
                            if(i!=-1) {
                                mVisualizer.setAudioSessionId(i);
                            }
                        } else {
                            // When a rationale should be shown, nothing happens and no request is
                            // made. Otherwise the permission is requested with code 151 through
                            // ActivityCompat, so the result is delivered to the activity.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                    Manifest.permission.RECORD_AUDIO)) {

                            } else {
                                // No explanation needed; request the permission
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{Manifest.permission.RECORD_AUDIO},
                                        151);


                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onAudioInputFormatChanged(Format format) {

                }

                @Override
                public void onAudioDisabled(DecoderCounters counters) {

                }

                @Override
                public void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {

                }

                @Override
                public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

                }
            });



        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saving getPlayWhenReady first keeps a user's pause. For example, a stream paused and then
     * backgrounded saves false, so the next player prepares without playing.
     */
    private void releasePlayer() {
        try {
            if (player != null) {
                shouldAutoPlay= player.getPlayWhenReady();

                player.release();
                player = null;
                trackSelector = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // On API 24 and up, where multi-window lets a paused fragment stay visible, the player
        // lives from onStart to onStop; at 23 and below, onResume and onPause bound it.
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Above API 23 this only builds a player when none exists. On API 28, onStart has already
        // set player, so this skips; on API 23, onStart did nothing, so this builds it.
        if ((Util.SDK_INT <= 23 || player == null)) {
            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {

            releasePlayer();
        }

        // The visualizer is released on pause only where the player is released there too, and
        // otherwise in onStop. A later start or resume reuses the same instance until
        // initializeRadioPlayer looks it up again.
        if (Util.SDK_INT <= 23 && mVisualizer != null) {
            mVisualizer.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
        if (mVisualizer != null) {
            mVisualizer.release();
        }
    }

    /**
     * A null station is ignored. Otherwise a new instance for it goes on the back stack above this
     * one, so back returns to the previous station.
     */
    public void openRadio(Radio radio) {
        if (radio != null) {
            try {
                RadioAudioFragment fragment = new RadioAudioFragment();
                fragment.setRadio(radio);
                pushFragments(fragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With shouldAdd true, the replacement is committed under a "Stack" back-stack entry. With
     * false, the whole back stack is popped first and the replacement commits with no entry to
     * return to.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                transaction.addToBackStack("Stack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gson with IDENTITY naming needs each JSON key to match a Radio field name exactly, and every
     * array element is re-serialized and mapped on its own. A malformed element ends the loop and
     * skips the adapter notification, leaving the elements read before it in radios.
     */
    private void initRadios() {
        try {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            String rawJSON = getJSON(R.raw.radios);
            JSONArray array = new JSONArray(rawJSON);

            for (int i = 0; i < array.length(); i++) {

                JSONObject jsonObject = array.getJSONObject(i);

                Radio radio = gson.fromJson(jsonObject.toString(), Radio.class);
                radios.add(radio);
            }
            radioMoreAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the raw resource as UTF-8 in 1024-char chunks; a 2500-char file is copied as 1024,
     * 1024 and 452 chars before read returns -1. An IOException mid-read is logged and the text
     * copied so far is returned, and the input stream is closed in the finally block either way.
     */
    private String getJSON(int id) {
        InputStream is = getResources().openRawResource(id);
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        BufferedReader reader = null;
        try {
            try {
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            } catch (
                    UnsupportedEncodingException e) {
                e.printStackTrace();
            }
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
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }
}
