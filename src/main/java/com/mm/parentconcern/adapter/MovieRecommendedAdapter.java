/*
 * Binds movies to vertical cells (feed_movie_vertical_layout) in a RecyclerView owned by a
 * MovieVideoFragment. Each bind passes one Movie to the holder, which writes its name, genre and
 * length, loads its image through Glide, and routes a tap on the cell to the fragment's openMovie.
 * The list passed to the constructor is kept by reference, so edits the caller makes to it appear
 * only after a notify call.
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
import com.mm.parentconcern.fragment.MovieVideoFragment;
import com.mm.parentconcern.model.Movie;

import java.util.ArrayList;
import java.util.List;

public class MovieRecommendedAdapter extends RecyclerView.Adapter<MovieRecommendedAdapter.ViewHolder> {
    private MovieVideoFragment context;
    /**
     * Never read before the constructor overwrites it with the caller's list.
     */
    private List<Movie> movieList = new ArrayList<>();

    public MovieRecommendedAdapter(MovieVideoFragment context, ArrayList<Movie> movieList) {
        this.context = context;
        this.movieList = movieList;
    }

    @Override
    public void onBindViewHolder(@NonNull MovieRecommendedAdapter.ViewHolder holder, int position) {

        // There is no bounds check: position comes from RecyclerView and is below getItemCount(),
        // which reads the same list.
        holder.showCallDetails(movieList.get(position));
    }

    @Override
    public int getItemCount() {
        return movieList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated unattached; RecyclerView attaches it when laying out.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_movie_vertical_layout, parent, false);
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
         * location, rating and street carry the values of the name, genre and length getters. The
         * try block prints any failure, for example a null movie, and leaves earlier content in
         * the reused views.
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
                // CenterCrop runs before RoundedCorners(10), so the corners are rounded on the
                // cropped image, and a 500 ms cross-fade replaces the old drawable.
                Glide.with(context)
                        .load(logoUrl)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(movieImageView);

                // Re-registered on each bind because holders are reused; the anonymous listener
                // captures this bind's movie.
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
