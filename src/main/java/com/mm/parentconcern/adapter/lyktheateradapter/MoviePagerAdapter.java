/*
 * Supplies one ViewPager page per movie. instantiateItem inflates movie_pager_layout, fills image,
 * name, genre and platform from the Movies entry at that position, adds the page to the container
 * and returns the page view itself as its key. destroyItem removes that same view, and
 * isViewFromObject matches page and key by identity. Tapping the image asks the owning
 * MovieFragment to open the movie.
 */
package com.mm.parentconcern.adapter.lyktheateradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.lyktheaterfragment.MovieFragment;
import com.mm.parentconcern.model.Movies;

import java.util.ArrayList;

public class MoviePagerAdapter extends PagerAdapter {

    private MovieFragment mContext;
    private ArrayList<Movies> movies;

    public MoviePagerAdapter(MovieFragment mContext, ArrayList<Movies> movies) {
        this.mContext = mContext;
        this.movies = movies;
    }

    @Override
    public int getCount() {
        return movies.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // Inflates through the fragment's activity, so the fragment must be attached when the
        // pager creates pages.
        ViewGroup view = (ViewGroup) LayoutInflater.from(mContext.getActivity()).inflate(R.layout.movie_pager_layout,container,false);

        ImageView movieImage =  view.findViewById(R.id.movieImage);
        TextView movieName =  view.findViewById(R.id.movieName);
        TextView platform =  view.findViewById(R.id.platform);
        ImageView playBtn = view.findViewById(R.id.playBtn);
        TextView genre = view.findViewById(R.id.genre);

        String imageUrl = mContext.getString(R.string.theater_image_base_url) +movies.get(position).getImageUrl();
        String name = movies.get(position).getName();
        // Labels are prefixed in code, so a genre of "Drama" shows as "Genre: Drama".
        String genreString = "Genre: " + movies.get(position).getGenre();
        String platformString = "Platform: " + movies.get(position).getPlatform();

        // CenterInside scales the whole image to fit inside the view without cropping.
        Glide.with(mContext).load(imageUrl).apply(new RequestOptions().transforms(new CenterInside()))
                .into(movieImage);
        movieName.setText(name);
        genre.setText(genreString);
        platform.setText(platformString);

        movieImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    mContext.openMovie(movies.get(position).getMovieId(),movies.get(position).getType());

                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // The pager does not add pages itself; the view returned here is the key later handed to
        // destroyItem and isViewFromObject.
        container.addView(view);
        return view;

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
