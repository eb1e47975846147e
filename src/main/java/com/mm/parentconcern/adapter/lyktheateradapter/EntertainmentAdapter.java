/*
 * Lists Channel items as entertainment cells that show an image, language and genre, with a like
 * button and a share button. Each bind sets the like state from the channel's favourite flag. It
 * also attaches listeners that forward the like toggle, share and cell taps to ChannelsFragment
 * through favouriteChannel, shareChannel and openEntertainment. The image path is made absolute
 * with a base URL string resource before Glide loads it with the fragment as lifecycle owner.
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
import java.util.List;

public class EntertainmentAdapter extends RecyclerView.Adapter<EntertainmentAdapter.EntertainmentViewHolder> {

    private ChannelsFragment mContext;
    private List<Channel> entertainmentList;

    public EntertainmentAdapter(ChannelsFragment mContext, ArrayList<Channel> entertainmentList) {
        this.mContext = mContext;
        this.entertainmentList = entertainmentList;
    }

    /**
     * Swaps the list reference only, so counts and binds read the new list from then on.
     */
    public void setEntertainmentList(ArrayList<Channel> entertainmentList) {
        this.entertainmentList = entertainmentList;
    }


    @NonNull
    @Override
    public EntertainmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.entertainment_cell, parent, false);
        return new EntertainmentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EntertainmentViewHolder entertainmentViewHolder, int i) {
        // An exception while fetching or binding the element is printed, and the row keeps
        // whatever its recycled views last showed.
        try{
            final Channel entertainment = entertainmentList.get(i);
            entertainmentViewHolder.showEntertainmentDetails(entertainment);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return entertainmentList.size();
    }

    class EntertainmentViewHolder extends RecyclerView.ViewHolder {

        private ImageView image, shareBtn;
        private TextView language, genre;
        private LikeButton favouriteBtn;

        public EntertainmentViewHolder(@NonNull View itemView) {
            super(itemView);
            // Views are looked up once per holder, and showEntertainmentDetails reuses them on
            // every bind.
            image = itemView.findViewById(R.id.image);
            shareBtn = itemView.findViewById(R.id.shareBtn);
            language = itemView.findViewById(R.id.language);
            genre = itemView.findViewById(R.id.genre);
            favouriteBtn = itemView.findViewById(R.id.favouriteBtn);

        }

        public void showEntertainmentDetails(final Channel entertainment) {
            try {
                String name = entertainment.getName();
                // A stored path "p.jpg" becomes the base URL string followed by "p.jpg".
                String entertainVideo = mContext.getString(R.string.theater_image_base_url)
                        + entertainment.getImageUrl();
                String albumLanguage = entertainment.getLanguage();
                String albumGenre = entertainment.getGenre();

                language.setText(albumLanguage);
                genre.setText(albumGenre);

                // Set explicitly in both branches because holders are recycled. Without the false
                // branch, a reused cell could stay liked for a channel that is not a favourite.
                if(entertainment.isMyFavourite()){
                    favouriteBtn.setLiked(true);
                } else{
                    favouriteBtn.setLiked(false);
                }

                // Both callbacks call favouriteChannel with the same channel id, so the fragment
                // learns only which channel was toggled, not whether it became liked or unliked.
                // The listener is replaced on each bind, so it always refers to the channel now
                // shown.
                favouriteBtn.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        try {
                            mContext.favouriteChannel(entertainment.getChannelId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        try {
                            mContext.favouriteChannel(entertainment.getChannelId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Sharing hands the whole Channel object to the fragment, not just its id.
                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            mContext.shareChannel(entertainment);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


                // Center crop, 10 pixel corner rounding and a 500 ms crossfade, as in the other
                // channel cells.
                Glide.with(mContext)
                        .load(entertainVideo)
                        .apply(new RequestOptions()
                                .transforms(new CenterCrop(), new RoundedCorners(10)))
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(image);

                // A tap on the cell opens the channel through openEntertainment. Like the other
                // listeners, it is rebound each time so it matches the current channel.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            mContext.openEntertainment(entertainment);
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
