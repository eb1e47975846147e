/*
 * Lists Channel items in music cells and routes favourite, share and row taps to a
 * ChannelsFragment. The adapter holds the fragment and the list. onBindViewHolder passes the
 * channel at a position to the holder. The holder sets the language and genre text, the liked
 * state and the artwork, then attaches listeners that capture that channel for later taps.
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

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.MusicViewHolder> {

    private ArrayList<Channel> musicList;
    /**
     * Serves as the Context for the base-URL string, as the Glide lifecycle owner and as the
     * target of every tap.
     */
    private ChannelsFragment mContext;

    public MusicAdapter(ChannelsFragment context, ArrayList<Channel> list) {
        this.mContext = context;
        this.musicList = list;
    }

    /**
     * Only swaps the reference. Callers must notify the adapter afterwards, since RecyclerView
     * otherwise keeps the old item count and rows.
     */
    public void setMusicList(ArrayList<Channel> musicList) {
        this.musicList = musicList;
    }

    @NonNull
    @Override
    public MusicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_cell, parent, false);
        return new MusicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MusicViewHolder holder, int position) {
        // There is no catch at this level, so a position past the list end throws out of the bind.
        // Errors inside showMusicDetails are still caught there.
        holder.showMusicDetails(musicList.get(position));
    }

    @Override
    public int getItemCount() {
        return musicList.size();
    }

    /**
     * Non-static so the listeners it creates can call the adapter's fragment. The views are found
     * once here and reused across recycles.
     */
    class MusicViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private ImageView shareBtn;
        private TextView language, genre;
        private LikeButton favouriteBtn;

        public MusicViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            shareBtn = itemView.findViewById(R.id.shareBtn);
            language = itemView.findViewById(R.id.language);
            genre = itemView.findViewById(R.id.genre);
            favouriteBtn = itemView.findViewById(R.id.favouriteBtn);

        }

        /**
         * Called for every bind of a possibly recycled holder, so each view and listener is
         * overwritten for the current channel. Any exception skips the rest and is only printed.
         */
        public void showMusicDetails(Channel music) {
            try {
                String musicName = music.getName();
                // Joins the base URL string and the channel's image path as they are: a base
                // ending in "/" plus "c.png" gives one URL, with no extra slash inserted.
                String imageUrl = mContext.getString(R.string.theater_image_base_url) + music.getImageUrl();
                String musicType = music.getLanguage();
                String channelGenre = music.getGenre();


                language.setText(musicType);
                genre.setText(channelGenre);

                // Set in both cases because a recycled cell keeps the previous channel's heart
                // state.
                if (music.isMyFavourite()) {
                    favouriteBtn.setLiked(true);
                } else {
                    favouriteBtn.setLiked(false);
                }

                // Liking and unliking make the identical call with the channel id, so the new
                // state is not passed on.
                favouriteBtn.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        try {
                            mContext.favouriteChannel(music.getChannelId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        try {
                            mContext.favouriteChannel(music.getChannelId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            mContext.shareChannel(music);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // The load follows the fragment's lifecycle. The crop fills the view before the
                // 10-pixel corners are rounded, and the image then cross-fades in over 500 ms.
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
                            // Hands over the whole Channel, not just its id.
                            mContext.openMusic(music);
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
