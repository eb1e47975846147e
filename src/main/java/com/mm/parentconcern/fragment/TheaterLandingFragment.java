/*
 * Builds a landing screen with four horizontal rows (continue watching, channels, movies, radios),
 * fills them from bundled raw JSON resources, and opens a detail fragment when an item is chosen.
 * onCreateView gives each RecyclerView its own layout manager and an adapter over an empty list.
 * The init methods then read a raw file through getJSON, map each array element with Gson, and
 * notify that row's adapter. The public open methods take a Channel, Movie or Radio and hand a new
 * fragment to pushFragments, which swaps the activity's content container. Buttons without a
 * destination share one listener that only shows a toast.
 */
package com.mm.parentconcern.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.adapter.ChannelAdapter;
import com.mm.parentconcern.adapter.ContinueWatchAdapter;
import com.mm.parentconcern.adapter.MovieAdapter;
import com.mm.parentconcern.adapter.RadioAdapter;
import com.mm.parentconcern.model.Channel;
import com.mm.parentconcern.model.Movie;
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

public class TheaterLandingFragment extends Fragment {

    private View mView;
    private LinearLayout viewAllChannel, viewAllMovies, viewAllRadio;
    private ImageView search;
    private RecyclerView channelRecyclerView, movieRecyclerView, radioRecyclerView, continueRecyclerView;
    private ChannelAdapter channelAdapter;
    private MovieAdapter movieAdapter;
    private RadioAdapter radioAdapter;
    private ContinueWatchAdapter continueWatchAdapter;
    /**
     * One layout manager per list, because a RecyclerView's layout manager cannot be attached to a
     * second RecyclerView at the same time.
     */
    private LinearLayoutManager channelLayoutManager, movieLayoutManager, radioLayoutManager, continueLayoutManager;
    /**
     * These lists are handed by reference to the adapters, so the init methods fill them in place
     * and then only need to notify the adapter.
     */
    private ArrayList<Channel> channels;
    private ArrayList<Movie> movies;
    private ArrayList<Radio> radios;
    /**
     * Typed as Object, but in this class it is filled only with Movie instances parsed from the
     * continue-watching resource.
     */
    private ArrayList<Object> continueList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_theater_landing, container, false);
        channelRecyclerView = mView.findViewById(R.id.channelsList);
        movieRecyclerView = mView.findViewById(R.id.moviesList);
        radioRecyclerView = mView.findViewById(R.id.radiosList);
        continueRecyclerView = mView.findViewById(R.id.continueList);
        viewAllChannel = mView.findViewById(R.id.viewAllChannel);
        viewAllMovies = mView.findViewById(R.id.viewAllMovies);
        viewAllRadio = mView.findViewById(R.id.viewAllRadios);
        search = mView.findViewById(R.id.search);

        // All four rows scroll sideways; false keeps items in normal order, with the first item at
        // the start edge.
        channelLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        movieLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        radioLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        continueLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);

        // Declares that adapter changes never resize the RecyclerView itself, so it can skip
        // re-measuring itself when items change.
        channelRecyclerView.setHasFixedSize(true);
        movieRecyclerView.setHasFixedSize(true);
        radioRecyclerView.setHasFixedSize(true);
        continueRecyclerView.setHasFixedSize(true);

        channelRecyclerView.setLayoutManager(channelLayoutManager);
        movieRecyclerView.setLayoutManager(movieLayoutManager);
        radioRecyclerView.setLayoutManager(radioLayoutManager);
        continueRecyclerView.setLayoutManager(continueLayoutManager);

        // The lists must exist before the adapters are built, because each adapter keeps the
        // instance it is given.
        channels = new ArrayList<>();
        movies = new ArrayList<>();
        radios = new ArrayList<>();
        continueList = new ArrayList<>();

        channelAdapter = new ChannelAdapter(TheaterLandingFragment.this, channels);
        movieAdapter = new MovieAdapter(TheaterLandingFragment.this, movies);
        continueWatchAdapter = new ContinueWatchAdapter(TheaterLandingFragment.this, continueList);
        radioAdapter = new RadioAdapter(TheaterLandingFragment.this, radios);

        channelRecyclerView.setAdapter(channelAdapter);
        movieRecyclerView.setAdapter(movieAdapter);
        radioRecyclerView.setAdapter(radioAdapter);
        continueRecyclerView.setAdapter(continueWatchAdapter);

        // set orientation portrait
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Search and the three view-all buttons have no destination, so they all share the toast
        // listener.
        search.setOnClickListener(noFeatureListener);
        viewAllRadio.setOnClickListener(noFeatureListener);
        viewAllMovies.setOnClickListener(noFeatureListener);
        viewAllChannel.setOnClickListener(noFeatureListener);

        // Runs after the adapters are set because each init method calls notifyDataSetChanged on
        // its adapter. Each loader catches its own exceptions, so a bad file leaves only its own
        // row empty or partial.
        initContinueList();
        initChannels();
        initMovies();
        initRadios();

        return mView;
    }

    /**
     * A field initialiser runs when the fragment is constructed, so this listener already exists
     * when onCreateView assigns it.
     */
    View.OnClickListener noFeatureListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            displayToast("Work in Progress...");
        }
    };

    /**
     * Any exception from building or showing the toast is caught, and its stack trace is printed
     * instead of crashing the click.
     */
    private void displayToast(String msg) {
        try {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the continue-watching resource and maps each array element to a Movie. Each JSONObject
     * is turned back into a string so Gson can bind it, and IDENTITY naming means JSON keys must
     * equal the Java field names exactly. If parsing fails partway, items already added stay in
     * the shared list but the adapter is not notified. An empty array adds nothing and still
     * notifies.
     */
    private void initContinueList() {
        try {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            String jsonString = getJSON(R.raw.continuelist);
            JSONArray array = new JSONArray(jsonString);

            for (int i = 0; i < array.length(); i++) {
                Movie model = gson.fromJson(array.getJSONObject(i).toString(), Movie.class);
                continueList.add(model);
            }
            continueWatchAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as initContinueList, but each element is bound to Channel and added to the channel
     * row.
     */
    private void initChannels() {
        try {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            String jsonString = getJSON(R.raw.channels);
            JSONArray array = new JSONArray(jsonString);

            for (int i = 0; i < array.length(); i++) {
                Channel model = gson.fromJson(array.getJSONObject(i).toString(), Channel.class);
                channels.add(model);
            }
            channelAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as initContinueList, but the items fill the movie row and its adapter.
     */
    private void initMovies() {
        try {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            String jsonString = getJSON(R.raw.movies);
            JSONArray array = new JSONArray(jsonString);

            for (int i = 0; i < array.length(); i++) {
                Movie model = gson.fromJson(array.getJSONObject(i).toString(), Movie.class);
                movies.add(model);
            }
            movieAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as initContinueList, but each element is bound to Radio and added to the radio
     * row.
     */
    private void initRadios() {
        try {
            Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY).create();
            String jsonString = getJSON(R.raw.radios);
            JSONArray array = new JSONArray(jsonString);

            for (int i = 0; i < array.length(); i++) {
                Radio model = gson.fromJson(array.getJSONObject(i).toString(), Radio.class);
                radios.add(model);
            }
            radioAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the whole raw resource as a UTF-8 string by copying it through a 1024-char buffer
     * into a StringWriter. For a 2500-char file, each read returns at most 1024 chars until read()
     * gives -1 at the end. On a read error the text read so far is returned, and the finally block
     * closes the resource stream in every case.
     */
    private String getJSON(int rawId) {
        InputStream inputStream = getResources().openRawResource(rawId);
        Writer writer = new StringWriter();
        char[] buffer = new char[1024];
        try {
            Reader reader;
            try {
                reader = new BufferedReader(
                        new InputStreamReader(inputStream, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                reader = null;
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
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return writer.toString();
    }

    /**
     * A null channel is ignored. Otherwise a new ChannelVideoFragment is given the channel before
     * it is shown, and shouldAdd true puts the change on the back stack so Back returns to this
     * landing screen.
     */
    public void openChannel(Channel channel) {
        if (channel != null) {
            try {
                ChannelVideoFragment channelVideoFragment = new ChannelVideoFragment();
                channelVideoFragment.setChannel(channel);
                pushFragments(channelVideoFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as openChannel, but shows the movie in a MovieVideoFragment, and Back returns here.
     */
    public void openMovie(Movie movie){
        if(movie != null){
            try{
                MovieVideoFragment mvf = new MovieVideoFragment();
                mvf.setMovie(movie);
                pushFragments(mvf, false, true, null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Same as openChannel, but shows the radio in a RadioAudioFragment, and Back returns here.
     */
    public void openRadio(Radio radio){
        if(radio != null){
            try{
                RadioAudioFragment raf = new RadioAudioFragment();
                raf.setRadio(radio);
                pushFragments(raf, false, true, null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces whatever occupies the activity's realtabcontent container with the given fragment,
     * under the given tag, which may be null.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tag);

            // With shouldAdd, the replacement is recorded under the name "Stack" so Back undoes
            // it. Otherwise popBackStack with a null name and POP_BACK_STACK_INCLUSIVE clears
            // every entry first, so the new fragment becomes the root with no history.
            if (shouldAdd) {
                ft.addToBackStack("Stack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
