/*
 * Feeds a list of Movie objects into horizontal RecyclerView cells. onCreateViewHolder inflates
 * feed_movie_horizontal_layout, and onBindViewHolder hands the movie at each position to the
 * holder. The holder fills in the name, genre and length, loads the poster with Glide, and makes
 * the whole cell open that movie through the owning TheaterLandingFragment. The adapter keeps the
 * list it was given rather than a copy, so the caller must notify it after changing that list.
 */
package com.mm.parentconcern.adapter;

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
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.TheaterLandingFragment;
import com.mm.parentconcern.model.Movie;

import java.util.ArrayList;
import java.util.List;

public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.ViewHolder> {
    private TheaterLandingFragment context;
    /**
     * The empty initializer is always replaced by the constructor's argument.
     */
    private List<Movie> movieList = new ArrayList<>();

    public MovieAdapter(TheaterLandingFragment context, ArrayList<Movie> movieList) {
        this.context = context;
        this.movieList = movieList;
    }

    @Override
    public void onBindViewHolder(@NonNull MovieAdapter.ViewHolder holder, int position) {
        // Positions run from 0 to getItemCount() - 1, so this lookup stays in range as long as the
        // list only changes with a matching notify call.
        holder.showCallDetails(movieList.get(position));
    }

    @Override
    public int getItemCount() {
        return movieList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; parent is passed only
        // so the layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_movie_horizontal_layout, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView movieNameView, movieLength, genre;
        private ImageView movieImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            movieNameView = itemView.findViewById(R.id.movieName);
            movieImageView = itemView.findViewById(R.id.movieImage);
            movieLength = itemView.findViewById(R.id.movieLength);
            genre = itemView.findViewById(R.id.genre);
        }

        /**
         * The local names do not match their getters: location holds the name, rating the genre
         * and street the length. Any exception, such as a null movie, is printed, and the cell
         * keeps whatever a previous bind left in it.
         */
        public void showCallDetails(Movie movie) {
            try {
                String location = movie.getName();
                String logoUrl = movie.getImageUrl();
                String rating = movie.getGenre();
                String street = movie.getLength();
                movieNameView.setText(location);
                genre.setText(rating);
                movieLength.setText(street);
                // Passing the fragment ties the load to its lifecycle. The image is center-cropped
                // first, then given corners of radius 10, and fades in over 500 ms.
                Glide.with(context)
                        .load(logoUrl)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(movieImageView);

                // Set again on every bind so a recycled cell opens the movie it now shows, not the
                // one from its earlier position.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.openMovie(movie);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
