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
import com.mm.parentconcern.fragment.lyktheaterfragment.NewChannelsVideoFragment;
import com.mm.parentconcern.model.Channel;

import java.util.ArrayList;

/**
 * Shows similar channels in the news cell layout and forwards favourite, share and row taps to a
 * NewChannelsVideoFragment. onBindViewHolder, inside a catch, passes the channel at a position to
 * the holder. The holder sets the text and liked state, binds the listeners to that channel, and
 * then starts the image load. The list is set only in the constructor, and its reference is kept
 * as given.
 */
public class NewsSimilarChannelAdapter extends RecyclerView.Adapter<NewsSimilarChannelAdapter.SimilarChannelViewHolder> {

    /**
     * Package-private. It serves as the Context for the base URL, as the Glide lifecycle owner and
     * as the receiver of every tap.
     */
    NewChannelsVideoFragment mContext;
    /**
     * Read on every count and bind. No setter exists, so the list can change only through the
     * caller's own reference plus a notify call.
     */
    private ArrayList<Channel> similarChannelList;

    public NewsSimilarChannelAdapter(NewChannelsVideoFragment context, ArrayList<Channel> similarChannelList) {
        this.mContext = context;
        this.similarChannelList = similarChannelList;
    }

    @NonNull
    @Override
    public SimilarChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the news cell layout, so that layout must hold every id the holder looks up. A
        // missing id gives null, and the bind's catch then stops at its first use.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_cell, parent, false);
        return new SimilarChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SimilarChannelViewHolder holder, int position) {
        try {
            // An out-of-range position is caught and printed, and the cell keeps leftover content.
            holder.showSimilarChannelDetails(similarChannelList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return similarChannelList.size();
    }

    /**
     * Non-static so the listeners it builds reach the adapter's fragment. The view lookups run
     * once per holder.
     */
    class SimilarChannelViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView shareBtn;
        private TextView language, genre;
        private LikeButton favouriteBtn;

        public SimilarChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            shareBtn = itemView.findViewById(R.id.shareBtn);
            language = itemView.findViewById(R.id.language);
            genre = itemView.findViewById(R.id.genre);
            favouriteBtn = itemView.findViewById(R.id.favouriteBtn);

        }

        /**
         * Runs on every bind, resetting each view and listener for the given channel. An exception
         * stops the rest and is only printed.
         */
        public void showSimilarChannelDetails(Channel similarChannel) {
            try {
                String channelName = similarChannel.getName();
                // The channel's image path is appended to the base URL string without adding a
                // separator: a base ending in "/" plus "s.png" gives base + "s.png".
                String imageUrl = mContext.getString(R.string.theater_image_base_url) + similarChannel.getImageUrl();
                String channelLanguage = similarChannel.getLanguage();
                String channelGenre = similarChannel.getGenre();


                language.setText(channelLanguage);
                genre.setText(channelGenre);

                // Both branches matter because a recycled cell still carries the previous
                // channel's liked state.
                if (similarChannel.isMyFavourite()) {
                    favouriteBtn.setLiked(true);
                } else {
                    favouriteBtn.setLiked(false);
                }

                // Liking and unliking make the same call with the channel id, so the direction of
                // the change is not passed to the fragment.
                favouriteBtn.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        try {
                            mContext.favouriteChannel(similarChannel.getChannelId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        try {
                            mContext.favouriteChannel(similarChannel.getChannelId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            mContext.shareChannel(similarChannel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Set before the Glide call, so the share and row taps stay bound even if starting
                // the image load throws.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            mContext.openSimilarChannel(similarChannel);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Follows the fragment's lifecycle: center-crop, then 10-pixel corner rounding on
                // the cropped frame, then a 500 ms cross-fade.
                Glide
                        .with(mContext)
                        .load(imageUrl)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(image);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
