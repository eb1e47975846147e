/*
 * Shows a list of Channel objects, supplied by a ChannelsFragment, as movies_cell rows in a
 * RecyclerView with a single view type. onBindViewHolder hands each Channel to
 * MoviesViewHolder.showMovieDetails. That method writes language and genre, sets the favourite
 * button and loads the rounded image. It also wires three actions back to the fragment:
 * favouriteChannel with the channel id on like or unlike, shareChannel with the whole channel, and
 * openMovie with the whole channel on a row tap.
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
import com.mm.parentconcern.fragment.lyktheaterfragment.ChannelsFragment;
import com.mm.parentconcern.model.Channel;

import java.util.ArrayList;

public class MoviesAdapter extends RecyclerView.Adapter<MoviesAdapter.MoviesViewHolder> {

    /**
     * Indexed by adapter position; its size is the row count, so it must not be null once the
     * adapter is attached.
     */
    private ArrayList<Channel> moviesList;
    private ChannelsFragment mContext;

    public MoviesAdapter(ChannelsFragment mContext, ArrayList<Channel> moviesList) {
        this.mContext = mContext;
        this.moviesList = moviesList;
    }

    /**
     * Replaces the reference only; no notify call is made here, so the caller triggers the
     * refresh.
     */
    public void setMoviesList(ArrayList<Channel> moviesList){

        this.moviesList = moviesList;
    }

    @Override
    public MoviesViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.movies_cell,parent,false);
        return new MoviesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MoviesViewHolder holder, int position) {

        // Exceptions inside showMovieDetails are caught there, but the list lookup happens here,
        // so position must be within the list.
        holder.showMovieDetails(moviesList.get(position));

    }

    @Override
    public int getItemCount() {
        return moviesList.size();
    }

    class MoviesViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private ImageView shareBtn;
        private TextView language;
        private TextView genre;
        private LikeButton favouriteBtn;
        public MoviesViewHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.image);
            shareBtn = (ImageView) itemView.findViewById(R.id.shareBtn);
            language = (TextView) itemView.findViewById(R.id.language);
            genre = (TextView) itemView.findViewById(R.id.genre);
            favouriteBtn = (LikeButton) itemView.findViewById(R.id.favouriteBtn);
        }

        public void showMovieDetails(final Channel movie) {

            try {

                String name = movie.getName();
                String imageUrl = mContext.getString(R.string.theater_image_base_url) + movie.getImageUrl();
                String movieLanguage = movie.getLanguage();
                String movieGenre = movie.getGenre();

                language.setText(movieLanguage);
                genre.setText(movieGenre);

                // Set in both branches because a recycled holder would otherwise keep the previous
                // channel's like state.
                if(movie.isMyFavourite()){
                    favouriteBtn.setLiked(true);
                }
                else {
                    favouriteBtn.setLiked(false);
                }

                // Re-attached on each bind to capture the current channel; both directions call
                // favouriteChannel with the same id, so the fragment gets no liked or unliked
                // flag.
                favouriteBtn.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        try{
                            mContext.favouriteChannel(movie.getChannelId());
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        try{
                            mContext.favouriteChannel(movie.getChannelId());
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            mContext.shareChannel(movie);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                // Loaded with the fragment as lifecycle scope: center-crop, then 10 px rounded
                // corners, then a 500 ms cross-fade.
                Glide.with(mContext).load(imageUrl)
                        .apply(new RequestOptions()
                                .transforms(new CenterCrop(), new RoundedCorners( 10)))
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(image);

                // The row tap passes the whole Channel object to openMovie rather than an id and
                // type.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            mContext.openMovie(movie);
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
