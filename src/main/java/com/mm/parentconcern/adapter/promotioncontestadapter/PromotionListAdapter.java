/*
 * Binds a list of Promotion objects into RecyclerView rows inflated from promotion_list_cell, and
 * forwards row taps and like toggles back to the owning PromotionListFragment. The adapter keeps
 * the caller's list by reference, so getItemCount and onBindViewHolder read whatever the list
 * holds at that moment, and the caller must call a RecyclerView notify method for rows to refresh
 * after a change. Each bind replaces the row's click and like listeners, so a recycled holder
 * reports the promotion currently bound to it.
 */
package com.mm.parentconcern.adapter.promotioncontestadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.promotioncontestfragment.PromotionListFragment;
import com.mm.parentconcern.model.Promotion;

import java.util.ArrayList;

public class PromotionListAdapter extends RecyclerView.Adapter<PromotionListAdapter.ContestViewHolder>{
    /**
     * Serves both as the lifecycle scope for Glide image loads and as the target of the detail and
     * interest callbacks.
     */
    private PromotionListFragment mContext;
    private ArrayList<Promotion> promotionPageList;

    public PromotionListAdapter(PromotionListFragment mContext, ArrayList<Promotion> promotionPageList) {
        this.mContext = mContext;
        this.promotionPageList = promotionPageList;
    }
    @NonNull
    @Override
    public ContestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the cell's layout params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.promotion_list_cell, parent, false);
        return new ContestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContestViewHolder holder, int position) {
        // position indexes promotionPageList directly, so it must be below getItemCount, which is
        // the list size.
        holder.showDetails(promotionPageList.get(position));
    }

    @Override
    public int getItemCount()
    {
        return promotionPageList.size();
    }

    /**
     * Declared as a non-static inner class so it can reach mContext for Glide loads and callbacks.
     */
    class ContestViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView promotionImage, moreBtn;
        private LinearLayout walletPointBox;
        private TextView walletPoint, promotionName, place;
        private LikeButton interestBtn;

        /**
         * Looks up the cell's views once per holder, so binding does not repeat findViewById.
         */
        ContestViewHolder(View view) {
            super(view);

            promotionImage = (ImageView)view.findViewById(R.id.promotionImage);
            moreBtn = (ImageView)view.findViewById(R.id.moreBtn);
            walletPointBox = (LinearLayout)view.findViewById(R.id.walletPointBox);
            walletPoint = (TextView)view.findViewById(R.id.walletPoint);
            promotionName = (TextView)view.findViewById(R.id.promotionName);
            place = (TextView)view.findViewById(R.id.place);
            interestBtn = (LikeButton)view.findViewById(R.id.interestBtn);
        }

        /**
         * Fills the row from one promotion. The whole body is wrapped, so an exception from the
         * model or a view only logs its stack trace and leaves the row partly bound.
         */
        public void showDetails(final Promotion promotion)
        {
            try
            {
                String promotionName = promotion.getPromotionName();
                // Text is written only for a non-null, non-empty name; otherwise the view keeps
                // whatever it already showed.
                if(promotionName != null && !promotionName.isEmpty()) this.promotionName.setText(promotionName);

                String promotionImage = promotion.getPromotionImage();
                // Only values starting with "http" are loaded. Anything else clears the view, so a
                // recycled row does not keep an earlier image.
                if(promotionImage != null && promotionImage.startsWith("http"))
                    Glide.with(mContext).load(promotionImage)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.centerCropTransform())
                            .thumbnail(0.5f)
                            .into(this.promotionImage);
                else Glide.with(mContext).clear(this.promotionImage);

                String promotionAddress = promotion.getPromotionAddress();
                if(promotionAddress != null && !promotionAddress.equalsIgnoreCase("")) this.place.setText(promotionAddress);

                // setLiked runs on every bind, so the button reflects this promotion's interest
                // flag rather than the state of a recycled row.
                boolean interest = promotion.isInterest();
                if(interest) interestBtn.setLiked(true);
                else interestBtn.setLiked(false);

                // Reassigned on each bind, so the captured promotion matches the row's current
                // data.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mContext.showPromotionDetails(promotion);
                        }
                        catch (Exception ex) { ex.printStackTrace(); }
                    }
                });

                // Liking and unliking both call promotionInterest with the same promotion, and the
                // direction of the toggle is not passed along.
                interestBtn.setOnLikeListener(new OnLikeListener() {
                    @Override
                    public void liked(LikeButton likeButton) {
                        try {
                            mContext.promotionInterest(promotion);
                        }
                        catch (Exception ex){ ex.printStackTrace(); }
                    }

                    @Override
                    public void unLiked(LikeButton likeButton) {
                        try {
                            mContext.promotionInterest(promotion);
                        }
                        catch (Exception ex){ ex.printStackTrace(); }
                    }
                });

                moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            catch (Exception ex) { ex.printStackTrace(); }
        }
    }
}
