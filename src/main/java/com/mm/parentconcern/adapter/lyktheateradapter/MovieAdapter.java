/*
 * Shows MovieFragment's list of Movies as cards with a rounded poster, a title and a genre.
 * onBindViewHolder passes each item to showCallDetails, which fills the texts, loads the poster
 * with Glide and makes a tap call openMovie with the movie id and type.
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
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.lyktheaterfragment.MovieFragment;
import com.mm.parentconcern.model.Movies;

import java.util.ArrayList;
import java.util.List;

public class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.ViewHolder> {

    /**
     * The empty initial list is replaced in the constructor, so the adapter works on the caller's
     * own list object.
     */
    private List<Movies> movieList = new ArrayList<>();
    private MovieFragment context;

    public MovieAdapter(MovieFragment context, ArrayList<Movies> movieList) {
        this.context = context;
        this.movieList = movieList;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Movies movie = movieList.get(position);
        holder.showCallDetails(movie);
    }

    @Override
    public int getItemCount() {
        return movieList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_movie_layout, parent, false);
        viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView movieImageView;
        private TextView movieNameView;
        private TextView movieLength;
        private TextView genre;

        public ViewHolder(View view) {
            super(view);
            movieNameView = view.findViewById(R.id.movieName);
            movieImageView = view.findViewById(R.id.movieImage);
            movieLength = view.findViewById(R.id.movieLength);
            genre = view.findViewById(R.id.genre);
        }

        public void showCallDetails(final Movies movie) {
            try {
                // Unlike the radio and channel adapters, the image URL is loaded as it is, with no
                // base URL prefix.
                String name = movie.getName(),
                        url = movie.getImageUrl(),
                        genre = movie.getGenre();

                movieNameView.setText(name);
                this.genre.setText(genre);

                // CenterCrop runs before RoundedCorners(10), so the corners are rounded on the
                // cropped poster; the load follows the fragment's lifecycle and fades in over 500
                // ms.
                Glide.with(context)
                        .load(url)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(movieImageView);

                // Replaced on every bind, so a recycled card opens the movie it now shows; this
                // listener runs outside the try block, so an exception at tap time is not caught
                // here.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.openMovie(movie.getMovieId(), movie.getType());
                    }
                });

            } catch (Exception e) {
                // An error while binding is printed and leaves the card partly filled.
                e.printStackTrace();
            }
        }
    }
}
