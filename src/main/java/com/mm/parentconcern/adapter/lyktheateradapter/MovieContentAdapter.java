/*
 * Binds a list of Movies to a RecyclerView in which only items whose type is "popular" get a real
 * cell, while every other item is drawn as a zero-size placeholder. getItemViewType turns the type
 * string into 2 or -1, onCreateViewHolder builds a PopularMovieViewHolder for 2, and
 * onBindViewHolder fills only holders that were built with type 2. The holder reads language,
 * genre, favourite state and image from the Movies object. It sends like and tap events back to
 * the owning MovieContentFragment through favouriteMovie and openMovie. setMovieList swaps the
 * shared list but leaves the refresh to the caller.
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
import com.mm.parentconcern.fragment.lyktheaterfragment.MovieContentFragment;
import com.mm.parentconcern.model.Movies;

import java.util.ArrayList;

public class MovieContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list read by position in getItemViewType and onBindViewHolder; its size is the item
     * count, so it must be non-null before the RecyclerView first queries the adapter.
     */
    ArrayList<Movies> contentList;
    /**
     * Owning fragment, used for the image base-URL string, as the Glide lifecycle scope and as the
     * receiver of favourite and open callbacks.
     */
    MovieContentFragment mContext;

    public MovieContentAdapter(MovieContentFragment mContext, ArrayList<Movies> contentList) {

        this.mContext = mContext;
        this.contentList = contentList;
    }

    /**
     * Only replaces the reference; RecyclerView is not told, so the caller has to request a
     * refresh such as notifyDataSetChanged for the new list to show.
     */
    public void setMovieList(ArrayList<Movies> movieList){


        this.contentList = movieList;

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than 2, including the -1 returned for non-"popular" items, gets an
        // empty holder; a null holder here makes RecyclerView throw.
        RecyclerView.ViewHolder viewHolder = null;

        switch(viewType) {

            case 2:

                try {

                    View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyk_theatre_movie_content_cell, parent, false);

                    viewHolder = new PopularMovieViewHolder(v);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:

                View empty = new View(parent.getContext());
                // A 0 by 0 layout size keeps non-popular rows from taking any space in the list.
                empty.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
                viewHolder = new RecyclerView.ViewHolder(empty) {};
                break;

        }
        return viewHolder;

    }

    // Only "popular" movies have a cell layout; every other type maps to -1
    @Override
    public int getItemViewType(int position) {

        // The type must be non-null, because a Java switch on a null String throws
        // NullPointerException.
        String movieType = contentList.get(position).getType();

        switch(movieType) {

            case "popular":

                return 2;

        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        try {

            // Reading the holder's own type instead of recomputing it from the list means the cast
            // below only runs on holders that onCreateViewHolder made as PopularMovieViewHolder.
            int viewType = holder.getItemViewType();

            if(viewType == 2){

                Movies movie = contentList.get(position);

                ((MovieContentAdapter.PopularMovieViewHolder)holder).showData(movie);

            }
        }
        catch (Exception e){
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }

    class PopularMovieViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private ImageView walletBtn;
        private ImageView shareBtn;
        private TextView language;
        private TextView genre;
        private LikeButton favouriteBtn;
        public PopularMovieViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.image);
            shareBtn = (ImageView) itemView.findViewById(R.id.shareBtn);
            language = (TextView) itemView.findViewById(R.id.language);
            genre = (TextView) itemView.findViewById(R.id.genre);
            favouriteBtn = (LikeButton) itemView.findViewById(R.id.favouriteBtn);
            walletBtn = (ImageView) itemView.findViewById(R.id.walletBtn);
        }

        public void showData(final Movies movie) {

            try {

                String name = movie.getName();
                // The base URL from resources is joined to the movie's image path by plain
                // concatenation with no separator added, so one of the two must carry the slash.
                String imageUrl = mContext.getString(R.string.theater_image_base_url) + movie.getImageUrl();
                String movieLanguage = movie.getLanguage();
                String movieGenre = movie.getGenre();

                language.setText(movieLanguage);
                genre.setText(movieGenre);

                // Both branches set the state explicitly because holders are recycled and would
                // otherwise keep the previous movie's like state.
                if(movie.isMyFavourite()){
                    favouriteBtn.setLiked(true);
                }
                else {
                    favouriteBtn.setLiked(false);
                }

                // A new listener is attached on every bind so it captures the movie now shown;
                // liked and unLiked make the same favouriteMovie call with only the id, so no
                // direction reaches the fragment.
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

                // Glide.with(fragment) ties the request to the fragment's lifecycle; the image is
                // center-cropped, then given 10 px rounded corners, and faded in over 500 ms.
                Glide.with(mContext).load(imageUrl)
                        .apply(new RequestOptions()
                                .transforms(new CenterCrop(), new RoundedCorners( 10)))
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(image);

                // Tapping anywhere on the row opens the movie, passing its id and type.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            mContext.openMovie(movie.getMovieId(),movie.getType());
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
