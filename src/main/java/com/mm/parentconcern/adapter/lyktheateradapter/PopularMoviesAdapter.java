/*
 * Binds a list of Movies into popular_movies_cell rows of a RecyclerView and sends each row's taps
 * back to the owning MovieFragment. onCreateViewHolder inflates a cell and keeps its views in a
 * MoviesViewHolder. onBindViewHolder hands the movie at that position to showMovieDetails, which
 * fills the text, sets the favourite state, attaches the listeners and starts the poster load.
 * Every holder shares the fragment, which supplies string resources, owns the Glide lifecycle and
 * handles the favourite, share and open actions.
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
import com.mm.parentconcern.model.Movies;

import java.util.ArrayList;

public class PopularMoviesAdapter extends RecyclerView.Adapter<PopularMoviesAdapter.MoviesViewHolder> {
    /**
     * Stored by reference from the constructor, not copied, so any change to this list shows up
     * once the adapter is notified.
     */
    private ArrayList<Movies> moviesList;
    private MovieFragment mContext;


    public PopularMoviesAdapter(MovieFragment context, ArrayList<Movies> moviesList) {
        this.mContext = context;
        this.moviesList = moviesList;
    }


    /**
     * Not static, so its listeners can reach the enclosing adapter's mContext.
     */
    class MoviesViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView shareBtn;
        private TextView language;
        private TextView genre;
        private LikeButton favouriteBtn;
        private ImageView walletBtn;

        public MoviesViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            shareBtn = view.findViewById(R.id.shareBtn);
            language = view.findViewById(R.id.language);
            genre = view.findViewById(R.id.genre);
            favouriteBtn = view.findViewById(R.id.favouriteBtn);
            walletBtn = view.findViewById(R.id.walletBtn);
        }

        /**
         * Runs on every bind, including when a recycled holder is reused for another movie, so the
         * liked state and all listeners are reset here. Any exception is caught and printed, which
         * can leave the row only partly filled.
         */
        public void showMovieDetails(final Movies movie) {
            try {

                String name = movie.getName();
                // The base URL string resource followed by the movie's relative path; a null path
                // appends the text "null".
                String imageUrl = mContext.getString(R.string.theater_image_base_url) + movie.getImageUrl();
                String language = movie.getLanguage();
                String genre = movie.getGenre();

                this.language.setText(language);
                this.genre.setText(genre);

                // Both branches are needed because a recycled button may still show the previous
                // movie's liked state.
                if(movie.isMyFavourite()){
                    favouriteBtn.setLiked(true);
                }else{
                    favouriteBtn.setLiked(false);
                }

                // Liking and unliking both call favouriteMovie with the same id, so the call
                // itself carries no like or unlike direction.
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

                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mContext.shareMovie(movie);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });


                // CenterCrop runs before RoundedCorners, so the 10 px corners are cut from the
                // already-cropped image, which then fades in over 500 ms.
                Glide.with(mContext).load(imageUrl).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .transition(DrawableTransitionOptions.withCrossFade(500)).into(image);

                // A tap on the whole row opens the movie by its id and type.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mContext.openMovie(movie.getMovieId(),movie.getType());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }


    @Override
    public MoviesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.popular_movies_cell, parent, false);
        return new PopularMoviesAdapter.MoviesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MoviesViewHolder holder, int position) {
        holder.showMovieDetails(moviesList.get(position));
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }

}
