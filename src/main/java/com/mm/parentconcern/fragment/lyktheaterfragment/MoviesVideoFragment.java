package com.mm.parentconcern.fragment.lyktheaterfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.StreamPlayer;
import com.mm.parentconcern.model.Movie;

/** Plays a movie opened from ContentFragment or LiveRadioListFragment. */
public class MoviesVideoFragment extends TagsBaseFragment {

    private View mView;
    private Movie movie;
    private SimpleExoPlayerView simpleExoPlayerView;
    private final StreamPlayer streamPlayer = new StreamPlayer();

    public void setMovie(Movie movie) {
        this.movie = movie;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_movies_video, container, false);
        // Bars and tabs are hidden for playback; this fragment does not show them again.
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);
        simpleExoPlayerView = mView.findViewById(R.id.player_view);
        ImageView backArrow = mView.findViewById(R.id.backArrow);
        TextView name = mView.findViewById(R.id.name);
        if (movie != null) name.setText(movie.getName());
        backArrow.setOnClickListener(v -> getActivity().onBackPressed());
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player lives only between onResume and onPause, so each return to the screen starts
        // the stream again; with no movie a null URL is passed.
        streamPlayer.start(getActivity(), simpleExoPlayerView, movie == null ? null : movie.getUrl());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Released on every pause, so no stream keeps playing behind other screens.
        streamPlayer.release();
    }
}
