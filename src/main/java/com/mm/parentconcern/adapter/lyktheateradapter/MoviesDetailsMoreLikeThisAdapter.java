/*
 * Lists Movies for a NewMoviesDetailsFragment, each entry becoming a lyk_theatre_new_content_cell
 * that shows language, genre, a favourite toggle, a share button and a rounded image.
 * onBindViewHolder passes each entry to MoreLikeThisViewHolder.showMovieDetails inside a try. The
 * holder sends like, share and tap events back to the fragment through favouriteMovie, shareMovie
 * and openMovie. Both fields are set only by the two-argument constructor and are read on every
 * bind.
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
import com.mm.parentconcern.fragment.lyktheaterfragment.NewMoviesDetailsFragment;
import com.mm.parentconcern.model.Movies;

import java.util.ArrayList;

public class MoviesDetailsMoreLikeThisAdapter extends RecyclerView.Adapter<MoviesDetailsMoreLikeThisAdapter.MoreLikeThisViewHolder> {


    private ArrayList<Movies> moviesList;
    private NewMoviesDetailsFragment mContext;

    /**
     * Leaves moviesList and mContext null; getItemCount and every bind dereference them, so only
     * the two-argument constructor gives a usable adapter.
     */
    public MoviesDetailsMoreLikeThisAdapter() {

    }

    public MoviesDetailsMoreLikeThisAdapter(NewMoviesDetailsFragment mContext, ArrayList<Movies> moviesList) {
        this.mContext = mContext;
        this.moviesList = moviesList;
    }

    @Override
    public MoreLikeThisViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyk_theatre_new_content_cell, parent, false);
        return new MoreLikeThisViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MoreLikeThisViewHolder holder, int position) {
        // Errors from the list lookup or from binding are printed and swallowed rather than thrown
        // to RecyclerView.
        try {
            holder.showMovieDetails(moviesList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }

    class MoreLikeThisViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private ImageView walletBtn;
        private ImageView shareBtn;
        private TextView language;
        private TextView genre;
        private LikeButton favouriteBtn;

        public MoreLikeThisViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            shareBtn = itemView.findViewById(R.id.shareBtn);
            language = itemView.findViewById(R.id.language);
            genre = itemView.findViewById(R.id.genre);
            favouriteBtn = itemView.findViewById(R.id.favouriteBtn);
            walletBtn = itemView.findViewById(R.id.walletBtn);
        }

        public void showMovieDetails(final Movies movie) {

            try {

                String name = movie.getName();
                // The image URL is the resource base URL followed directly by the movie's image
                // path, with no separator inserted.
                String imageUrl = mContext.getString(R.string.theater_image_base_url) + movie.getImageUrl();
                String movieLanguage = movie.getLanguage();
                String movieGenre = movie.getGenre();

                language.setText(movieLanguage);
                genre.setText(movieGenre);

                // Both states are set explicitly so a recycled holder never keeps the previous
                // movie's like state.
                if(movie.isMyFavourite()){
                    favouriteBtn.setLiked(true);
                }
                else {
                    favouriteBtn.setLiked(false);
                }

                // Rebound each time to capture the current movie; liked and unLiked make the
                // identical favouriteMovie(id) call.
                favouriteBtn.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        try{
                            mContext.favouriteMovie(movie.getMovieId());
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        try{
                            mContext.favouriteMovie(movie.getMovieId());
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                // Share hands the whole Movies object to the fragment, not just its id.
                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            mContext.shareMovie(movie);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                // Fragment-scoped Glide load: center-crop, 10 px rounded corners, 500 ms
                // cross-fade.
                Glide.with(mContext).load(imageUrl)
                        .apply(new RequestOptions()
                                .transforms(new CenterCrop(), new RoundedCorners( 10)))
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(image);


                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Passes the same id and type pair that MovieContentAdapter and
                            // MoviePagerAdapter send to their fragments.
                            mContext.openMovie(movie.getMovieId(), movie.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
