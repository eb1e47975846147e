/*
 * Shows a list of Movies as cells in a RecyclerView and sends taps on each cell back to the
 * NewMoviesVideoFragment that owns it. onCreateViewHolder inflates one cell layout, and
 * onBindViewHolder hands the movie at that position to the holder. The holder fills the language
 * and genre text, the favourite state and the poster, then wires favourite, share and row taps to
 * the fragment's methods. The fragment and the list are shared by every holder through the
 * non-static inner class, so both must be set before the adapter is attached.
 */
package com.mm.parentconcern.adapter.lyktheateradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.lyktheaterfragment.NewMoviesVideoFragment;
import com.mm.parentconcern.model.Movies;

import java.util.ArrayList;

public class MoviesVideoMoreLikeThisAdapter extends RecyclerView.Adapter<MoviesVideoMoreLikeThisAdapter.MoreLikeThisViewHolder> {

    /**
     * Read on every count and bind. The adapter keeps the caller's list reference, so the
     * RecyclerView shows changes the fragment makes to it only after a notify call on this
     * adapter.
     */
    private ArrayList<Movies> moviesList;
    /**
     * Serves as the Context for getString and as the Glide lifecycle owner, and receives every
     * favourite, share and open action.
     */
    private NewMoviesVideoFragment mContext;

    /**
     * Leaves the list and the fragment null. getItemCount and binding dereference both, so only
     * the two-argument constructor gives a usable adapter.
     */
    public MoviesVideoMoreLikeThisAdapter() {

    }

    public MoviesVideoMoreLikeThisAdapter(NewMoviesVideoFragment context, ArrayList<Movies> moviesList) {
        this.mContext = context;
        this.moviesList = moviesList;
    }

    @NonNull
    @Override
    public MoreLikeThisViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; the parent is still
        // passed so the cell's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyk_theatre_new_content_cell, parent, false);
        return new MoreLikeThisViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MoreLikeThisViewHolder holder, int position) {
        try {
            // An exception from an out-of-range position is printed here, and the cell keeps
            // whatever an earlier bind left in it.
            holder.showMovieDetails(moviesList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }

    /**
     * Non-static so its listeners can reach the adapter's fragment. The view lookups run once per
     * holder and are reused each time the holder is recycled.
     */
    class MoreLikeThisViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private ImageView shareBtn;
        private TextView language, genre;
        private LikeButton favouriteBtn;
        private ImageView walletBtn;

        public MoreLikeThisViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            shareBtn = itemView.findViewById(R.id.shareBtn);
            language = itemView.findViewById(R.id.language);
            genre = itemView.findViewById(R.id.genre);
            favouriteBtn = itemView.findViewById(R.id.favouriteBtn);
            walletBtn = itemView.findViewById(R.id.walletBtn);
        }

        /**
         * Runs on every bind, including for recycled holders, so each view and listener is reset
         * for the given movie. Any exception stops the remaining steps and is only printed.
         */
        public void showMovieDetails(Movies movies) {

            try {
                String moviesName = movies.getName();
                // The stored image path is appended to the base URL string exactly as it is, with
                // no separator added: a base ending in "/" plus "p.jpg" gives base + "p.jpg".
                String imageUrl = mContext.getString(R.string.theater_image_base_url) + movies.getImageUrl();
                String moviesType = movies.getLanguage();
                String moviesGenre = movies.getGenre();


                language.setText(moviesType);
                genre.setText(moviesGenre);

                // Both branches are needed because a recycled holder still shows the last movie's
                // liked state.
                if (movies.isMyFavourite()) {
                    favouriteBtn.setLiked(true);
                } else {
                    favouriteBtn.setLiked(false);
                }

                // Both callbacks make the same call with only the movie id, so whether the heart
                // went on or off is not passed to the fragment.
                favouriteBtn.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        try {
                            mContext.favouriteMovie(movies.getMovieId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        try {
                            mContext.favouriteMovie(movies.getMovieId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            mContext.shareMovie(movies);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Bound to the fragment's lifecycle. The image is center-cropped first and then
                // given 10-pixel rounded corners, so the corners fall on the visible frame, and it
                // fades in over 500 ms.
                Glide
                        .with(mContext)
                        .load(imageUrl)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(image);

                // This comes after the Glide call inside the same try, so if starting the load
                // throws, the row keeps the click listener from its previous bind.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Passes the id and the type rather than the whole Movies object.
                            mContext.openMovie(movies.getMovieId(), movies.getType());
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
