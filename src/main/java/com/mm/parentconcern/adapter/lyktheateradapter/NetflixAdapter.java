/*
 * Binds a list of Channel items to Netflix-style cells and sends favourite, share and row taps to
 * a ChannelsFragment. onBindViewHolder gives the holder the channel at a position. The holder
 * writes the language and genre, restores the liked state, loads the artwork from a base URL plus
 * the channel's path, and attaches listeners that capture that channel. The list can be replaced
 * through setNetflixList, but a notify call is needed before the RecyclerView shows the change.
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
import com.mm.parentconcern.fragment.lyktheaterfragment.ChannelsFragment;
import com.mm.parentconcern.model.Channel;

import java.util.ArrayList;

public class NetflixAdapter extends RecyclerView.Adapter<NetflixAdapter.NetflixViewHolder> {

    /**
     * Package-private, unlike the fragment field, so other classes in this package can read or
     * replace it directly; count and bind always read the current reference.
     */
    ArrayList<Channel> netflixList;
    /**
     * Used as the Context for getString, as the Glide lifecycle owner and as the receiver of each
     * tap.
     */
    private ChannelsFragment mContext;


    public NetflixAdapter(ChannelsFragment context, ArrayList<Channel> list) {
        this.mContext = context;
        this.netflixList = list;

    }

    /**
     * Replaces the reference only. RecyclerView keeps drawing the old rows until the adapter is
     * notified.
     */
    public void setNetflixList(ArrayList<Channel> netflixList) {
        this.netflixList = netflixList;
    }

    @NonNull
    @Override
    public NetflixViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.netflix_cell, parent, false);
        return new NetflixViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NetflixViewHolder holder, int position) {
        // Unguarded here, so an index beyond the list throws out of the bind. Failures inside
        // showNetflixDetails are caught there instead.
        holder.showNetflixDetails(netflixList.get(position));
    }

    @Override
    public int getItemCount() {
        return netflixList.size();
    }

    /**
     * Inner, not static, so its listeners reach the adapter's fragment. The view lookups happen
     * once per holder.
     */
    class NetflixViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView likeBtn;
        private ImageView shareBtn;
        private TextView language, genre;
        private LikeButton favouriteBtn;

        public NetflixViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            likeBtn = itemView.findViewById(R.id.likeBtn);
            shareBtn = itemView.findViewById(R.id.shareBtn);
            language = itemView.findViewById(R.id.language);
            genre = itemView.findViewById(R.id.genre);
            favouriteBtn = itemView.findViewById(R.id.favouriteBtn);

        }

        /**
         * Runs on each bind of a recycled holder, so all views and listeners are reset to this
         * channel. An exception stops the remaining steps, and the views keep older content.
         */
        public void showNetflixDetails(Channel netflix) {
            try {
                String channelName = netflix.getName();
                // The path is concatenated directly onto the base URL string: a base ending in "/"
                // and a path "n.png" give base + "n.png".
                String imageUrl = mContext.getString(R.string.theater_image_base_url) + netflix.getImageUrl();
                String channelLanguage = netflix.getLanguage();
                String channelGenre = netflix.getGenre();


                language.setText(channelLanguage);
                genre.setText(channelGenre);

                // Both states are written so a recycled cell never keeps the previous channel's
                // heart.
                if (netflix.isMyFavourite()) {
                    favouriteBtn.setLiked(true);
                } else {
                    favouriteBtn.setLiked(false);
                }

                // Both callbacks send only the channel id through the same call, so the fragment
                // is not told whether the item was liked or unliked.
                favouriteBtn.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        try {
                            mContext.favouriteChannel(netflix.getChannelId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        try {
                            mContext.favouriteChannel(netflix.getChannelId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            mContext.shareChannel(netflix);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Tied to the fragment's lifecycle. The center-crop runs before the 10-pixel
                // rounding so the corners match the shown frame, followed by a 500 ms cross-fade.
                Glide
                        .with(mContext)
                        .load(imageUrl)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(image);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Passes the full Channel so the fragment has every field at hand.
                            mContext.openNetflix(netflix);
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
