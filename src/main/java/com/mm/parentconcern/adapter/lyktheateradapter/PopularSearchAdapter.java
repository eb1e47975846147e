/*
 * Builds RecyclerView rows from popular_search_cell for a MovieFragment and keeps each cell's
 * image, share, language, genre and favourite views in a PopularSearchViewHolder. The holder's
 * showMovieDetails takes a Movies item, sets its genre, connects the favourite button to the
 * fragment and loads the poster through Glide, with the fragment as the lifecycle owner. The image
 * URL and the poster styling follow the same scheme as the popular movies list.
 */
package com.mm.parentconcern.adapter.lyktheateradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.lyktheaterfragment.MovieFragment;
import com.mm.parentconcern.model.Movie;
import com.mm.parentconcern.model.Movies;

import java.util.ArrayList;

public class PopularSearchAdapter extends RecyclerView.Adapter<PopularSearchAdapter.PopularSearchViewHolder> {
    /**
     * Stored by reference from the constructor; it stays null when the no-argument constructor is
     * used.
     */
    private ArrayList<Movie> moviesList;
    private MovieFragment mContext;

    /**
     * Leaves mContext and moviesList null. showMovieDetails reads mContext before anything else,
     * so binding a holder requires the two-argument constructor.
     */
    public PopularSearchAdapter(){}

    public PopularSearchAdapter(MovieFragment context, ArrayList<Movie> moviesList) {
        this.mContext = context;
        this.moviesList = moviesList;
    }

    @Override
    public PopularSearchAdapter.PopularSearchViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popular_search_cell, parent, false);
        return new PopularSearchAdapter.PopularSearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PopularSearchViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
            return 10;
    }

    class PopularSearchViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private ImageView shareBtn;
        private TextView language;
        private TextView genre;
        private LikeButton favouriteBtn;

        public PopularSearchViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            shareBtn = view.findViewById(R.id.shareBtn);
            language = view.findViewById(R.id.language);
            genre = view.findViewById(R.id.genre);
            favouriteBtn = view.findViewById(R.id.favouriteBtn);
        }

        /**
         * Each call replaces the favourite and row listeners, so a reused holder never reports the
         * previous movie's id. Any failure, such as a null mContext or movie, is printed, and the
         * row keeps whatever it showed before.
         */
        public void showMovieDetails(final Movies movie) {
            try {

                String name = movie.getName();
                // The theater base URL string resource followed by the movie's relative image
                // path.
                String imageUrl = mContext.getString(R.string.theater_image_base_url) + movie.getImageUrl();
                String genre = movie.getGenre();

                this.genre.setText(genre);

                // Both callbacks make the same favouriteMovie call with the movie id, so the
                // fragment is not told whether the button was liked or unliked.
                favouriteBtn.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        try{
                            mContext.favouriteMovie(movie.getMovieId());
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        try{
                            mContext.favouriteMovie(movie.getMovieId());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                // The image is cropped to fill the view first, then its corners are rounded with a
                // 10 px radius, and it fades in over 500 ms.
                Glide.with(mContext).load(imageUrl).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .transition(DrawableTransitionOptions.withCrossFade(500)).into(image);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }
}
