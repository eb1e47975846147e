/*
 * Shows continue-watching movies as poster tiles, each with a watch-progress bar. The list holds
 * plain Objects: getItemViewType gives TYPE_MOVIE only to Movie entries, and onCreateViewHolder
 * and onBindViewHolder act only for that type. Each tile loads its poster through Glide tied to
 * the fragment, and a tap hands the movie to TheaterLandingFragment.openMovie.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.TheaterLandingFragment;
import com.mm.parentconcern.model.Movie;

import java.util.ArrayList;
import java.util.List;

public class ContinueWatchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private TheaterLandingFragment context;
    private static final int TYPE_MOVIE = 1;
    /**
     * The caller's list, stored by reference and mixed in type. Only Movie entries get a tile.
     */
    private List<Object> continueList;

    public ContinueWatchAdapter(TheaterLandingFragment context, ArrayList<Object> list) {
        this.context = context;
        this.continueList = list;
    }


    public class MovieViewHolder extends RecyclerView.ViewHolder {
        private ImageView movieImageView;
        private ProgressBar progressBar;

        public MovieViewHolder(View iv) {
            super(iv);
            movieImageView = iv.findViewById(R.id.movieImage);
            progressBar = (ProgressBar) iv.findViewById(R.id.progressBar);
        }


        /**
         * Loads the poster, makes the tile open the movie and sets the progress bar. A failure at
         * any step is logged and skips the steps after it.
         */
        public void showMovieDetails(Movie movie) {

            try {


                final String imgUrl = movie.getImageUrl();

                // CenterCrop runs before RoundedCorners, so the 10 px corners are cut from the
                // cropped frame. Passing the fragment ties the request to that fragment's
                // lifecycle.
                Glide.with(context)
                        .load(imgUrl)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(movieImageView);

                // The listener is set before the progress math, so a failure there still leaves
                // the tile clickable.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.openMovie(movie);
                    }
                });
                long watched = movie.getWatched();
                // Percentage watched: watched 1500 of duration 6000 gives 150000 / 6000 = 25, and
                // the int cast drops any fraction.
                double watchPer = (watched * 100) / movie.getDuration();
                progressBar.setProgress((int) watchPer);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    @Override
    public int getItemViewType(int position) {


        if (continueList.get(position) instanceof Movie) {
            return TYPE_MOVIE;
        }
        // Non-Movie entries get -1, which onCreateViewHolder has no case for.
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Checks the holder's type before casting, so the Movie cast runs only for TYPE_MOVIE
        // rows.
        if (holder.getItemViewType() == TYPE_MOVIE) {
            Movie p = (Movie) continueList.get(position);
            ((MovieViewHolder) holder).showMovieDetails(p);
        }
    }

    @Override
    public int getItemCount() {
        return continueList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder pvh = null;
        switch (viewType) {
            case TYPE_MOVIE:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_continue_movie_layout, parent, false);
                pvh = new ContinueWatchAdapter.MovieViewHolder(v1);
                break;
        }
        // Stays null for any view type other than TYPE_MOVIE.
        return pvh;
    }


}
