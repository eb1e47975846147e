package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.adapter.ChannelMoreAdapter;
import com.mm.parentconcern.lib.StreamPlayer;
import com.mm.parentconcern.model.Channel;

import org.json.JSONArray;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Plays a channel opened from TheaterLandingFragment, with a grid of the other bundled channels
 * (R.raw.channels) below; a grid tap opens that channel here.
 */
public class ChannelVideoFragment extends Fragment {

    private View mView;
    private Channel channel;
    private SimpleExoPlayerView simpleExoPlayerView;
    private final StreamPlayer streamPlayer = new StreamPlayer();
    private final ArrayList<Channel> channels = new ArrayList<>();

    /**
     * Must be called before the view is created. A null channel leaves the name blank and hands
     * the player a null URL.
     */
    public void setChannel(Channel channel) {
        this.channel = channel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_channel_video, container, false);
        simpleExoPlayerView = mView.findViewById(R.id.player_view);
        TextView channelName = mView.findViewById(R.id.channelName);
        RecyclerView channelsList = mView.findViewById(R.id.channelsList);
        if (channel != null) channelName.setText(channel.getName());
        channelsList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // initChannels fills this same list in place, so the list object the adapter was given
        // stays the one it shows.
        channelsList.setAdapter(new ChannelMoreAdapter(this, channels));
        initChannels();
        return mView;
    }

    private void initChannels() {
        try {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            InputStream is = getResources().openRawResource(R.raw.channels);
            StringBuilder text = new StringBuilder();
            // Lines are joined with no breaks between them, which JSON does not need.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) text.append(line);
            }
            JSONArray array = new JSONArray(text.toString());
            // The instance and its list survive on the back stack and onCreateView runs again on
            // return, so the list is cleared first to keep channels from being doubled.
            channels.clear();
            for (int i = 0; i < array.length(); i++) {
                channels.add(gson.fromJson(array.getJSONObject(i).toString(), Channel.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each tap pushes a new instance onto the back stack, so Back returns to the previous channel.
     */
    public void openChannel(Channel channel) {
        if (channel == null) return;
        try {
            ChannelVideoFragment fragment = new ChannelVideoFragment();
            fragment.setChannel(channel);
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, null);
            ft.addToBackStack("Stack").commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback starts on every resume and is released on every pause, so it runs only while
        // the screen is in front.
        streamPlayer.start(getActivity(), simpleExoPlayerView, channel == null ? null : channel.getUrl());
    }

    @Override
    public void onPause() {
        super.onPause();
        streamPlayer.release();
    }
}
