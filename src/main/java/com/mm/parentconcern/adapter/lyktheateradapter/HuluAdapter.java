/*
 * Binds a list of Channel records into cards showing language, genre and a rounded poster, with a
 * favourite toggle and a share button. RecyclerView calls onCreateViewHolder to inflate hulu_cell,
 * then onBindViewHolder, which hands the Channel at that position to showHuluDetails. Every action
 * on a card (favourite, share, open) is forwarded to ChannelsFragment with the bound Channel or
 * its id, so the adapter keeps no favourite state of its own.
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

public class HuluAdapter extends RecyclerView.Adapter<HuluAdapter.HuluViewHolder> {

    /**
     * The owning fragment supplies the image base URL string, is the Glide lifecycle owner and
     * receives every click.
     */
    private ChannelsFragment mContext;
    private ArrayList<Channel> huluList;

    public HuluAdapter(ChannelsFragment mContext, ArrayList<Channel> huluList) {
        this.mContext = mContext;
        this.huluList = huluList;
    }
    /**
     * Only swaps the list reference and calls no notify method, so rows keep showing old data
     * until the caller notifies the adapter.
     */
    public void setHuluList(ArrayList<Channel> huluList) {
        this.huluList = huluList;
    }

    @Override
    public HuluViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HuluViewHolder huluViewHolder = null;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hulu_cell, parent, false);
        huluViewHolder = new HuluViewHolder(view);
        return huluViewHolder;
    }

    @Override
    public void onBindViewHolder(HuluViewHolder holder, int position) {
        Channel hulu = huluList.get(position);
        holder.showHuluDetails(hulu);
    }

    @Override
    public int getItemCount() {
        return huluList.size();
    }

    class HuluViewHolder extends RecyclerView.ViewHolder {
        private ImageView image, shareBtn;
        private TextView language, genre;
        private LikeButton favouriteBtn;

        public HuluViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            shareBtn = view.findViewById(R.id.shareBtn);
            language = view.findViewById(R.id.language);
            genre = view.findViewById(R.id.genre);
            favouriteBtn = view.findViewById(R.id.favouriteBtn);
        }

        public void showHuluDetails(Channel hulu) {
            String name = null, url = null, language = null, genre = null;

            try {
                name = hulu.getName();
                // Image paths are relative and are appended to the theater_image_base_url string
                // resource, e.g. a base ending in "/" plus "ch1.png" gives the full address loaded
                // below.
                url = mContext.getString(R.string.theater_image_base_url)+hulu.getImageUrl();
                language = hulu.getLanguage();
                genre = hulu.getGenre();

                this.language.setText(language);
                this.genre.setText(genre);

                // Both branches are set on every bind because holders are recycled; otherwise a
                // reused cell could keep the liked state of an earlier channel.
                if(hulu.isMyFavourite()){
                    favouriteBtn.setLiked(true);
                }else {
                    favouriteBtn.setLiked(false);
                }

                // Both callbacks pass only the channel id to favouriteChannel, never the new liked
                // state, so what changes for a like or an unlike is left to the fragment.
                favouriteBtn.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        try{
                            mContext.favouriteChannel(hulu.getChannelId());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        try{
                            mContext.favouriteChannel(hulu.getChannelId());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try{
                            mContext.shareChannel(hulu);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                // CenterCrop runs before RoundedCorners(10), so the 10 px corners are cut from the
                // already cropped poster; Glide.with(fragment) ties the load to the fragment's
                // lifecycle, and the result fades in over 500 ms.
                Glide.with(mContext)
                        .load(url)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(image);

                // A tap on the card itself opens the channel through the fragment.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            mContext.openHulu(hulu);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                // Any exception ends the bind early, so the views and listeners after the failing
                // step keep what this holder last showed.
                e.printStackTrace();
            }
        }
    }
}
