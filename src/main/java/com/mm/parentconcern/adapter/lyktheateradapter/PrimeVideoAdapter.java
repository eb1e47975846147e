/*
 * Shows Channel items as prime_video_cell rows in a RecyclerView owned by a ChannelsFragment.
 * onBindViewHolder passes the channel at each position to showPrimeVideoDetails, which sets the
 * language and genre, restores the liked state, installs the favourite, share and open listeners
 * and loads the artwork with Glide. Every user action goes to the fragment with the channel or its
 * id, so the adapter holds no state beyond its list reference. Data is swapped through
 * setPrimeVideoList, and the caller then has to notify the adapter.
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

public class PrimeVideoAdapter extends RecyclerView.Adapter<PrimeVideoAdapter.PrimeViewHolder> {

    /**
     * Read directly by onBindViewHolder and getItemCount, so it must be non-null before the
     * RecyclerView asks for a count.
     */
    private ArrayList<Channel> primeVideoList;
    private ChannelsFragment mContext;


    public PrimeVideoAdapter(ChannelsFragment context, ArrayList<Channel> primeVideoList) {
        this.mContext = context;
        this.primeVideoList = primeVideoList;

    }

    /**
     * Replaces only the reference and sends no change notification, so the old rows stay on screen
     * until notifyDataSetChanged or a similar call follows.
     */
    public void setPrimeVideoList(ArrayList<Channel> primeVideoList){
        this.primeVideoList = primeVideoList;
    }

    @Override
    public PrimeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.prime_video_cell, parent, false);
        return new PrimeVideoAdapter.PrimeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PrimeViewHolder holder, int position) {
        holder.showPrimeVideoDetails(primeVideoList.get(position));
    }

    class PrimeViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private ImageView shareBtn;
        private TextView language;
        private TextView genre;
        private LikeButton favouriteBtn;

        public PrimeViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            shareBtn = itemView.findViewById(R.id.shareBtn);
            language = itemView.findViewById(R.id.language);
            genre = itemView.findViewById(R.id.genre);
            favouriteBtn = itemView.findViewById(R.id.favouriteBtn);
        }

        /**
         * Called on every bind, so each reuse of the holder overwrites the listeners and the liked
         * state. Any exception is printed and stops the rest of the binding.
         */
        public void showPrimeVideoDetails(final Channel primeVideo) {
            try {

                String name = primeVideo.getName();
                // Reuses the theater base URL resource, with the channel's relative image path
                // appended.
                String imageUrl = mContext.getString(R.string.theater_image_base_url) + primeVideo.getImageUrl();
                String language = primeVideo.getLanguage();

                String genre = primeVideo.getGenre();

                this.language.setText(language);
                this.genre.setText(genre);

                // Set explicitly both ways because a recycled button keeps whatever state the last
                // channel left.
                if(primeVideo.isMyFavourite()){
                    favouriteBtn.setLiked(true);
                }else{
                    favouriteBtn.setLiked(false);
                }

                // Liking and unliking both call favouriteChannel with the same id, so the call
                // carries no direction.
                favouriteBtn.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        try{
                            mContext.favouriteChannel(primeVideo.getChannelId());
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        try{
                            mContext.favouriteChannel(primeVideo.getChannelId());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The share action passes the whole Channel object, while the
                            // favourite calls send only its id.
                            mContext.shareChannel(primeVideo);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

                // CenterCrop runs before RoundedCorners(10), so the 10 px corners are cut from the
                // cropped image. The cross-fade lasts 500 ms.
                Glide.with(mContext).load(imageUrl).apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .transition(DrawableTransitionOptions.withCrossFade(500)).into(image);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A tap on the row opens the channel by handing the full object to the
                            // fragment.
                            mContext.openPrimeVideo(primeVideo);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }

    @Override
    public int getItemCount() {
        return primeVideoList.size();
    }
}
