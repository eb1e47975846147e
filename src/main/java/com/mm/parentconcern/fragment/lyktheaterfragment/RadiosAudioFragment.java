/*
 * Shows one radio channel on a full-screen page. After the view is inflated it asks the server for
 * the channel's details and turns the JSON reply into a Radio with Gson. It then fills in the
 * title, image and favourite state, and starts an ExoPlayer streaming the channel URL, with a bar
 * visualizer tied to the player's audio session. The player is created and released in
 * onStart/onResume and onPause/onStop, and which pair is used depends on the SDK level.
 * setRadioDetails has to run before the view is created, because fetchChannelDetails sends radioId
 * as the channel id. Stopping the page reports the seconds spent listening, and the favourite,
 * share and back controls either send requests or place fragments in the activity's realtabcontent
 * container.
 */
package com.mm.parentconcern.fragment.lyktheaterfragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.gauravk.audiovisualizer.visualizer.BarVisualizer;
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
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagMemberFragment;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Radio;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadiosAudioFragment extends TagsBaseFragment{
    /**
     * Holds this fragment itself; setRadio uses it for getString and as the lifecycle owner passed
     * to Glide.
     */
    private RadiosAudioFragment mContext;
    private View mView;
    private ImageView radioImage;
    private ImageView backArrow;
    private TextView radioNameTop;
    private TextView radioName;
    private LikeButton favouriteBtn;
    private ImageView shareBtn;
    private BarVisualizer mVisualizer;

    private RelativeLayout playerBox;
    private RelativeLayout progressBox;

    private Radio radio;
    private String radioId;
    private String radioType;
    private int likeCount = 0;
    private int commentCount = 0;
    private int shareCount = 0;
    private ScrollView videoBottom;
    /**
     * Stamped in onResume and read by setScreenTime to measure listening time; both timestamps go
     * back to 0 after each report.
     */
    private long startTime = 0;
    private long endTime = 0;

    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    /**
     * Passed to setPlayWhenReady when a player is built. releasePlayer copies the old player's
     * flag back here, so a re-created player resumes in the same playing or paused state.
     */
    private boolean shouldAutoPlay;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayerView simpleExoPlayerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView =  inflater.inflate(R.layout.fragment_radios_audio, container, false);
        mContext = this;

        // Hides the activity's bar and tab strip while this page is on screen.
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);

        videoBottom = mView.findViewById(R.id.videoBottom);
        radioImage = mView.findViewById(R.id.radioImage);
        backArrow = mView.findViewById(R.id.backArrow);
        radioNameTop = mView.findViewById(R.id.radioNameTop);
        radioName = mView.findViewById(R.id.radioName);
        favouriteBtn = mView.findViewById(R.id.favouriteBtn);
        playerBox = mView.findViewById(R.id.playerBox);
        shareBtn = mView.findViewById(R.id.shareBtn);

        shouldAutoPlay = true;
        bandwidthMeter = new DefaultBandwidthMeter();
        mediaDataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), "LYKTheater"), bandwidthMeter.getTransferListener());

        backArrow.setOnClickListener(backArrowClickListener);
        favouriteBtn.setOnLikeListener(favouriteListener);
        shareBtn.setOnClickListener(shareBtnListener);

        // Runs the details request on every view creation. Until the reply arrives, radio is null,
        // so the initializePlayer calls from onStart and onResume do nothing, and the first player
        // is built from setRadio.
        fetchChannelDetails();

        return mView;
    }

    /**
     * Sends the favourite request to LYKTheater/checkTheater. The parameters carry no liked or
     * unliked flag, so a like and an unlike send identical requests.
     */
    public void favouriteRadio(String channelId){
        try{
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("type", "favourite");
            params.put("deviceId", GlobalDataService.getInstance().deviceId);
            params.put("deviceType", "android");
            params.put("theaterType", "Radio");
            params.put("channelId", channelId);
            new PhpApiRequest().request(getActivity(), params, favouriteRadioListener, "LYKTheater/checkTheater", "lkTetr");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the activity loader while the favourite request runs and hides it when any of the
     * three outcomes arrives. Only a failure produces visible feedback, an alert with the reason.
     */
    private FetchObjectListener favouriteRadioListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try{
                TagsActivity.showLoader(true);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        @Override
        public void onFetchComplete(final JSONObject _response) {
            TagsActivity.showLoader(false);
            if(_response != null){
                try{
                    if(_response.has("success") && _response.getBoolean("success")){
                        if(_response.has("status")){
                            _response.getInt("status");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        @Override
        public void onFetchFailure(String _reason) {
            try{
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(_reason, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            try{
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * radioId is the value given to setRadioDetails. If that was never called, org.json's put with
     * a null value leaves the channelId key out of the request.
     */
    private void fetchChannelDetails(){
        try{
            JSONObject params = new JSONObject();
            params.put("userId", GlobalDataService.getInstance().getEncUserId());
            params.put("theaterType", "Radio");
            params.put("deviceId", GlobalDataService.getInstance().deviceId);
            params.put("deviceType", "android");
            params.put("channelId", radioId);
            new PhpApiRequest().request(getActivity(), params, fetchRadioDetailsListener, "LYKTheater/fetchTheaterDetails", "ftchthtrdtls");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private FetchObjectListener fetchRadioDetailsListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try{
                TagsActivity.showLoader(true);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        @Override
        public void onFetchComplete(final JSONObject _response) {
            TagsActivity.showLoader(false);
            if(_response != null){
                try{
                    // Only a reply with success true and a channelDetails object changes the
                    // screen; any other reply just hides the loader.
                    if(_response.has("success") && _response.getBoolean("success")){
                        if(_response.has("channelDetails")){
                            JSONObject result = _response.getJSONObject("channelDetails");

                            // IDENTITY naming means the JSON keys are matched to Radio's field
                            // names exactly as written, with no case conversion.
                            final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
                            // Replaces any earlier Radio, so a second reply would rebuild the
                            // player and the views through setRadio.
                            radio = gson.fromJson(result.toString(), Radio.class);
                            setRadio();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        @Override
        public void onFetchFailure(String _reason) {
            try{
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(_reason, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> response) {
            try{
                TagsActivity.showLoader(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds the player before the views are filled, so the stream starts even if a later view
     * step throws into the catch below.
     */
    private void setRadio(){
        try{
            if(radio != null){
                initializePlayer();
                playerBox.setVisibility(View.VISIBLE);

                // Joins the base URL string resource and the relative image path directly, with no
                // separator added between them.
                String imagePath =  mContext.getString(R.string.theater_image_base_url) + radio.getImageUrl();
                radioNameTop.setText(radio.getName());
                radioName.setText(radio.getName());
                // Sets the like button's state silently from the server value; the favourite
                // request is sent only when the user taps it.
                favouriteBtn.setLiked(radio.isMyFavourite());

                // Glide is tied to this fragment's lifecycle. It center-crops the image before
                // rounding 10-pixel corners, then fades it in over 500 ms.
                Glide.with(mContext)
                        .load(imagePath)
                        .apply(new RequestOptions()
                                .transforms(new CenterCrop(), new RoundedCorners(10))
                        )
                        .transition(DrawableTransitionOptions.withCrossFade(500)).into(radioImage);
                // Copies the type given to setRadioDetails onto the Radio, so fragments that later
                // receive this object, such as TagMemberFragment, carry it.
                radio.setType(radioType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guarded by radio, so it is a no-op until the details reply arrives. After that it builds a
     * fresh player whenever the lifecycle methods below call it.
     */
    private void initializePlayer(){
        try {
            if(radio != null){
                initializeRadioPlayer(radio.getUrl());
                Utils.setScreenOn(player, mView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a progressive media source for the stream URL with the default extractors. The player
     * itself comes from GlobalDataService.setPlayer, which receives the track selector made here,
     * rather than being constructed in this method.
     */
    private void initializeRadioPlayer(String url){
        try{
            simpleExoPlayerView = mView.findViewById(R.id.player_view);
            simpleExoPlayerView.requestFocus();
            mVisualizer = mView.findViewById(R.id.visualizer);
            DataSource.Factory dataSourceFactory = new DefaultDataSourceFactory(getActivity(), Util.getUserAgent(getActivity(), "ExoPlayer"));
            Uri.parse(url);
            ExtractorMediaSource audioSource = new ExtractorMediaSource.Factory(dataSourceFactory).setExtractorsFactory(new DefaultExtractorsFactory()).createMediaSource(Uri.parse(url));

            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            // These local meter and selector objects are the ones handed to the player; the fields
            // with the same names are not touched here.
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter));

            player = GlobalDataService.getInstance().setPlayer(getActivity(), trackSelector);
            simpleExoPlayerView.setPlayer(player);
            // Set before prepare, so playback begins as soon as enough of the stream is buffered
            // whenever shouldAutoPlay is true.
            player.setPlayWhenReady(shouldAutoPlay);
            player.prepare(audioSource);

            player.getAudioSessionId();
            // Of the listener's callbacks, only onAudioSessionId does any work: it links the bar
            // visualizer to the player's audio output.
            player.addAudioDebugListener(new AudioRendererEventListener() {
                @Override
                public void onAudioEnabled(DecoderCounters counters) {
                }

                @Override
                public void onAudioSessionId(int sessionId) {
                    try{
                        // Pass the audio session ID from ExoPlayer to Visualizer
                        if (ContextCompat.checkSelfPermission(RadiosAudioFragment.this.getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED ) {
                            // if permission is already granted then enabled audio visualization
                            if (sessionId != -1) {
                                mVisualizer.setAudioSessionId(sessionId);
                            }
                        } else {
                            if (ActivityCompat.shouldShowRequestPermissionRationale(RadiosAudioFragment.this.getActivity(), Manifest.permission.RECORD_AUDIO)) {

                            } else {
                                ActivityCompat.requestPermissions(RadiosAudioFragment.this.getActivity(), new String[] { Manifest.permission.RECORD_AUDIO }, 151);
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
                }

                @Override
                public void onAudioInputFormatChanged(Format format) {
                }

                @Override
                public void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
                }

                @Override
                public void onAudioDisabled(DecoderCounters counters) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Nulls the player after releasing it, which is what makes onResume's player == null check
     * build a new one. For example, on API 26 going to the background and back runs onStop
     * release, then onStart rebuild.
     */
    private void releasePlayer(){
        try{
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

    /**
     * Above API 23 the player lives from onStart to onStop, so it keeps playing while the page is
     * visible but paused.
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
        startTime = System.currentTimeMillis();
        // On API 23 and below the player is built on every resume and released on every pause. On
        // newer APIs this only rebuilds when no player exists. startTime is recorded on every
        // resume regardless of API.
        if ((Util.SDK_INT <= 23) || player == null) {
            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if ((Util.SDK_INT <= 23)) {
            releasePlayer();
        }
        // The visualizer is released on every pause and every stop, whatever the API level, while
        // the player's release follows the split above.
        if(mVisualizer != null){
            mVisualizer.release();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs before the player is released, so listening time is reported even when release
        // throws inside its own catch.
        setScreenTime();
        if ((Util.SDK_INT > 23)) {
            releasePlayer();
        }
        if(mVisualizer != null){
            mVisualizer.release();
        }
    }

    /**
     * Counts whole seconds by integer division. For example, startTime 10 000 and endTime 75 500
     * give 65 and the value "id||name||65"; a stay under one second gives 0 and no report. The
     * analytics event below is sent on every stop, even when nothing was reported.
     */
    private void setScreenTime(){
        try{
            endTime = System.currentTimeMillis();
            long diff = (endTime - startTime)/1000;
            if (diff > 0 && radio != null) {
                String value = radio.getRadioId() + "||"+radio.getName()+"||"+diff;
                Utils.screenActivityOtherType(getActivity(), "radio audio playing", value);
            }
            startTime = 0;
            endTime = 0;
            GlobalDataService.getInstance().hitApxorAnalytics("TheaterRadioPlaying", new JSONObject());
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Both callbacks send the same request. Before the details have loaded, radio is null, so a
     * tap only prints the caught exception.
     */
    private OnLikeListener favouriteListener = new OnLikeListener() {
        @Override
        public void liked(LikeButton likeButton) {
            try{
                favouriteRadio(radio.getRadioId());
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        @Override
        public void unLiked(LikeButton likeButton) {
            try{
                favouriteRadio(radio.getRadioId());
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * A null id opens nothing. Otherwise a new instance replaces the container content with a
     * back-stack entry, so going back returns to the current page.
     */
    public void openRadio(String radioId, String radioType){
        if(radioId != null){
            try{
                RadiosAudioFragment cFragment = new RadiosAudioFragment();
                cFragment.setRadioDetails(radioId, radioType);
                pushFragments(cFragment, false, true, null);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the share list for this channel only when shareCount is positive and the container
     * does not already show a TheaterShareListFragment.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{

                if(shareCount > 0){
                    boolean isFragmentNotInClose = !(getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof TheaterShareListFragment);
                    if(isFragmentNotInClose){
                        TheaterShareListFragment cFragment = new TheaterShareListFragment();
                        cFragment.setTheaterDetails(radioId, "Channel");
                        pushFragments(cFragment, false, true, null);
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Replaces whatever occupies realtabcontent. With shouldAdd true, the change goes on the back
     * stack under "Stack". With false, the whole back stack is popped first, so the new fragment
     * becomes the root. shouldAnimate is not read.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag){
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tag);
            if(shouldAdd){
                ft.addToBackStack("Stack").commit();
            }else{
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the raw radios resource as a JSON array and turns each element into a Radio with the
     * same exact-name Gson mapping used for the server reply.
     */
    private void initRadios(){
        try{

            final Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();

            String jsonData = getJSON(R.raw.radios);
            JSONArray data = new JSONArray(jsonData);
            for(int i=0; i < data.length(); i++){
                JSONObject item = data.getJSONObject(i);

                Radio radio = gson.fromJson(item.toString(), Radio.class);

            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Copies the raw resource as UTF-8 in 1024-character chunks. A read error stops the copy and
     * returns whatever was read so far, and the stream is closed in every case.
     */
    private String getJSON(int id) {
        InputStream is = getResources().openRawResource(id);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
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

    /**
     * Hides the soft keyboard with the inherited helper before handing the back press to the
     * activity.
     */
    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Only stores the values; fetchChannelDetails reads radioId when the view is created, so this
     * must come before the fragment is shown.
     */
    public void setRadioDetails(String radioId, String radioType){
        try{
            this.radioId = radioId;
            this.radioType = radioType;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the member list with the current Radio unless a TagMemberFragment already occupies the
     * container. It is added on top rather than replacing this page, so this fragment is not
     * removed.
     */
    View.OnClickListener shareBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                boolean isFragmentNotInClose = !(getActivity().getSupportFragmentManager().findFragmentById(R.id.realtabcontent) instanceof TagMemberFragment);
                if(isFragmentNotInClose){
                    TagMemberFragment cFragment = new TagMemberFragment();
                    cFragment.setRadio(radio);
                    pushAddFragments(cFragment, false, true, null);
                }
            }catch(Exception e){
                e.printStackTrace();
            }

        }
    };

    /**
     * Unlike pushFragments, this uses the manager this fragment belongs to and adds the new
     * fragment on top instead of replacing the current one. With shouldAdd true, the entry goes on
     * the back stack under "tagActivityStack"; with false, the back stack is cleared first.
     */
    public void pushAddFragments(TagsBaseFragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag){
        try {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.realtabcontent, fragment, tag);
            if(shouldAdd){
                ft.addToBackStack("tagActivityStack").commit();
            }else{
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
