/*
 * Shows mixed search results, Channel, Movies and Radio objects held in one list, in a single
 * RecyclerView. getItemViewType turns each item's class into a type code. onCreateViewHolder
 * inflates the same cell layout for each code and wraps it in the matching holder.
 * onBindViewHolder casts the item to that holder's class. Each holder fills in language, genre,
 * favourite state and poster. It routes favourite, share and row taps back to the owning
 * TheaterSearchFragment, which also supplies the image base URL and the Glide lifecycle.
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
import com.mm.parentconcern.fragment.lyktheaterfragment.TheaterSearchFragment;
import com.mm.parentconcern.model.Channel;
import com.mm.parentconcern.model.Movies;
import com.mm.parentconcern.model.Radio;

import java.util.ArrayList;

public class TheaterSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds Channel, Movies and Radio objects mixed in one list. It is the caller's list
     * reference, not a copy, so changes the fragment makes appear at the next notify.
     */
    private ArrayList<Object> searchList;
    private TheaterSearchFragment mContext;

    public TheaterSearchAdapter(TheaterSearchFragment context, ArrayList<Object> list){
        this.mContext = context;
        searchList = list;
    }

    /**
     * Swaps only the reference and sends no notify, so the caller must call a notify method before
     * the RecyclerView redraws with the new list.
     */
    public void setSearchList(ArrayList<Object> list){
        searchList = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every known type inflates the same cell layout; only the holder class differs, and that
        // picks which fragment callbacks the row reaches. A type with no case leaves viewHolder
        // null.
        RecyclerView.ViewHolder viewHolder = null;
        try {
            switch (viewType){
                case 1:
                    View channelView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyk_theatre_channel_content_cell, parent, false);
                    viewHolder = new ChannelViewHolder(channelView);
                    break;
                case 2:
                    View movieView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyk_theatre_channel_content_cell, parent, false);
                    viewHolder = new MoviesViewHolder(movieView);
                    break;
                case 4:
                    View radioView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyk_theatre_channel_content_cell, parent, false);
                    viewHolder = new RadioViewHolder(radioView);
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        Object object = searchList.get(position);
        if(object instanceof Channel){
            return 1;
        } else if(object instanceof Movies){
            return 2;
        } else if(object instanceof Radio){
            return 4;
        } else {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            // Switches on the holder's own type instead of re-reading the list, then casts the
            // item to the class that type was built for. A ClassCastException from a list changed
            // since layout is caught and only logged, and the row keeps its old content.
            int viewType = holder.getItemViewType();
            switch (viewType){
                case 1:
                    Channel c = (Channel) searchList.get(position);
                    ChannelViewHolder cvh = (ChannelViewHolder) holder;
                    cvh.showData(c, position);
                    break;
                case 2:
                    Movies m = (Movies) searchList.get(position);
                    MoviesViewHolder mvh = (MoviesViewHolder) holder;
                    mvh.showData(m, position);
                    break;
                case 4:
                    Radio r = (Radio) searchList.get(position);
                    RadioViewHolder rvh = (RadioViewHolder) holder;
                    rvh.showData(r, position);
                    break;
            }
        }  catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return searchList.size();
    }

    /**
     * Row for a Channel. All three holder classes look up the same view ids because they share one
     * layout.
     */
    class ChannelViewHolder extends RecyclerView.ViewHolder {

        private ImageView image, shareBtn;
        private TextView language, genre;
        private LikeButton favouriteBtn;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            shareBtn = itemView.findViewById(R.id.shareBtn);
            language = itemView.findViewById(R.id.language);
            genre = itemView.findViewById(R.id.genre);
            favouriteBtn = itemView.findViewById(R.id.favouriteBtn);
        }

        /**
         * Fills the row from the channel and replaces every listener, so a recycled row never
         * keeps callbacks for the item it showed before.
         */
        public void showData(Channel channel, int position){
            try {
                String name = channel.getName();
                // The model's image path is relative: it is appended to the base URL string
                // resource, so a base ending in "/" plus "poster.jpg" gives the full address.
                String imageUrl = mContext.getString(R.string.theater_image_base_url) + channel.getImageUrl();
                String lang = channel.getLanguage();
                String category = channel.getGenre();
                language.setText(lang);
                genre.setText(category);
                // The liked state is set from the model on each bind; without the else branch a
                // recycled row would keep the previous item's heart.
                if(channel.isMyFavourite()){
                    favouriteBtn.setLiked(true);
                } else {
                    favouriteBtn.setLiked(false);
                }
                // Both liked and unliked send the same channel id to favouriteChannel, so the call
                // itself does not say which way the heart moved.
                favouriteBtn.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        try {
                            mContext.favouriteChannel(channel.getChannelId());
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        try {
                            mContext.favouriteChannel(channel.getChannelId());
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mContext.shareChannel(channel);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                // Glide is bound to the fragment, so the load follows the fragment's lifecycle.
                // CenterCrop runs before RoundedCorners(10), so the 10-pixel corners are cut from
                // the cropped image, and the drawable then fades in over 500 ms.
                Glide.with(mContext)
                        .load(imageUrl)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(image);
                // A tap anywhere else on the row opens the channel through the fragment.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            mContext.openChannel(channel);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Same layout and binding steps as ChannelViewHolder, but taps reach the fragment's movie
     * methods and favourites use the movie id.
     */
    class MoviesViewHolder extends RecyclerView.ViewHolder {

        private ImageView image, shareBtn;
        private TextView language, genre;
        private LikeButton favouriteBtn;

        public MoviesViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            shareBtn = itemView.findViewById(R.id.shareBtn);
            language = itemView.findViewById(R.id.language);
            genre = itemView.findViewById(R.id.genre);
            favouriteBtn = itemView.findViewById(R.id.favouriteBtn);
        }

        public void showData(Movies movie, int position){
            try {
                String name = movie.getName();
                String imageUrl = mContext.getString(R.string.theater_image_base_url) + movie.getImageUrl();
                String lang = movie.getLanguage();
                String category = movie.getGenre();
                language.setText(lang);
                genre.setText(category);
                if(movie.isMyFavourite()){
                    favouriteBtn.setLiked(true);
                } else {
                    favouriteBtn.setLiked(false);
                }
                // As with channels, liked and unliked make the same favouriteMovie call with the
                // movie id.
                favouriteBtn.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        try {
                            mContext.favouriteMovie(movie.getMovieId());
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        try {
                            mContext.favouriteMovie(movie.getMovieId());
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mContext.shareMovie(movie);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                Glide.with(mContext)
                        .load(imageUrl)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(image);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            mContext.openMovie(movie);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Same layout and binding steps as the other two holders, with taps sent to the fragment's
     * radio methods and favourites keyed by radio id.
     */
    class RadioViewHolder extends RecyclerView.ViewHolder {

        private ImageView image, shareBtn;
        private TextView language, genre;
        private LikeButton favouriteBtn;

        public RadioViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            shareBtn = itemView.findViewById(R.id.shareBtn);
            language = itemView.findViewById(R.id.language);
            genre = itemView.findViewById(R.id.genre);
            favouriteBtn = itemView.findViewById(R.id.favouriteBtn);
        }

        public void showData(Radio radio, int position){
            try {
                String name = radio.getName();
                String imageUrl = mContext.getString(R.string.theater_image_base_url) + radio.getImageUrl();
                String lang = radio.getLanguage();
                String category = radio.getGenre();
                language.setText(lang);
                genre.setText(category);
                if(radio.isMyFavourite()){
                    favouriteBtn.setLiked(true);
                } else {
                    favouriteBtn.setLiked(false);
                }
                // Liked and unliked both call favouriteRadio with the same id, so the direction of
                // the toggle is not passed on.
                favouriteBtn.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        try {
                            mContext.favouriteRadio(radio.getRadioId());
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        try {
                            mContext.favouriteRadio(radio.getRadioId());
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mContext.shareRadio(radio);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                Glide.with(mContext)
                        .load(imageUrl)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(image);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            mContext.openRadio(radio);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
