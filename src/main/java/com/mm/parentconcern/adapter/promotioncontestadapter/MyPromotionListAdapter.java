package com.mm.parentconcern.adapter.promotioncontestadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.promotioncontestfragment.MyPromotionListFragment;
import com.mm.parentconcern.model.Promotion;

import java.util.ArrayList;

/**
 * The promotions the user created: image, name and place per row; a tap opens its details.
 */
public class MyPromotionListAdapter extends RecyclerView.Adapter<MyPromotionListAdapter.PromotionViewHolder> {
    private MyPromotionListFragment mContext;
    /**
     * Row i shows promotionPageList[i]; changes to the list show only after a notify call.
     */
    private ArrayList<Promotion> promotionPageList;

    public MyPromotionListAdapter(MyPromotionListFragment mContext, ArrayList<Promotion> promotionPageList) {
        this.mContext = mContext;
        this.promotionPageList = promotionPageList;
    }

    @NonNull
    @Override
    public PromotionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.promotion_list_cell, parent, false);
        return new PromotionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PromotionViewHolder holder, int position) {
        holder.showDetails(promotionPageList.get(position));
    }

    @Override
    public int getItemCount() {
        return promotionPageList.size();
    }

    class PromotionViewHolder extends RecyclerView.ViewHolder {
        private ImageView promotionImage;
        private TextView promotionName, place;

        PromotionViewHolder(View view) {
            super(view);
            promotionImage = view.findViewById(R.id.promotionImage);
            promotionName = view.findViewById(R.id.promotionName);
            place = view.findViewById(R.id.place);
        }

        void showDetails(final Promotion promotion) {
            // Any exception while binding is printed and leaves the row partly bound.
            try {
                promotionName.setText(promotion.getPromotionName());
                place.setText(promotion.getPromotionAddress());
                String image = promotion.getPromotionImage();
                // Only URLs starting with "http" (so also https) are loaded; a null or other value
                // clears the image.
                if (image != null && image.startsWith("http")) {
                    // Glide.with on the fragment ties the request to its lifecycle, so it stops
                    // with the fragment. The image cross-fades in over 500 ms.
                    Glide.with(mContext).load(image)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.centerCropTransform())
                            .into(promotionImage);
                } else {
                    // Cleared so a recycled row does not keep the previous promotion's image.
                    promotionImage.setImageDrawable(null);
                }
                // Set on every bind so the tap opens the promotion now in this row, not one shown
                // before.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.showPromotionDetails(promotion);
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
