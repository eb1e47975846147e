package com.mm.parentconcern.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.mm.parentconcern.activity.CplViewActivity;
import com.mm.parentconcern.fragment.HomeFragment;
import com.mm.parentconcern.model.AdvertiseModel;
import com.mm.parentconcern.model.PrivateUser;

public class HomeFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Despite its name this holds the hosting fragment, which supplies the activity for Glide and
     * intents and handles the advertisement and profile callbacks.
     */
    private final HomeFragment context;

    public class AdvertiseViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout topBox;
        private final ImageView advertiseImage;

        public AdvertiseViewHolder(View itemView) {
            super(itemView);
            advertiseImage = itemView.findViewById(com.mm.parentconcern.R.id.advertiseImage);
            topBox = itemView.findViewById(com.mm.parentconcern.R.id.topBox);
        }

        public void showData(AdvertiseModel advertiseModel) {
            if (advertiseModel == null) {
                return;
            }

            try {

                String imageUrl = advertiseModel.getAdvertise_image();
                // Only URLs beginning with "http" (which also covers "https") are loaded; a null
                // or other value leaves whatever image the recycled view last showed.
                if (imageUrl != null && imageUrl.startsWith("http")) {
                    try {
                        // Glide is bound to the fragment's activity, so this fails while the
                        // fragment is detached; the inner catch keeps such a failure from skipping
                        // the click listener set below.
                        Glide.with(context.getActivity())
                                .load(imageUrl)
                                .transition(DrawableTransitionOptions.withCrossFade(500))
                                .thumbnail(0.5f)
                                .into(advertiseImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // The listener is replaced on every bind so a recycled row never opens the
                // previous advertisement.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = advertiseModel.getAdvertise_url();
                        String name = advertiseModel.getAdvertise_name();
                        Intent intent = new Intent(context.getActivity(), CplViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("promotionName", name);
                        context.startActivity(intent);
                        // The advertisement is stored after the view screen is started, on every
                        // click, so repeated taps store it repeatedly.
                        context.storeAdvertisement(advertiseModel);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class PrivateUserViewHolder extends RecyclerView.ViewHolder {
        private TextView goPublicBtn;


        public PrivateUserViewHolder(View itemView) {
            super(itemView);
            try {
                goPublicBtn = itemView.findViewById(com.mm.parentconcern.R.id.goPublicBtn);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void showData(PrivateUser privateUser) {
            // A null user returns early, so the button keeps the listener from an earlier bind, if
            // any.
            if (privateUser == null) {
                return;
            }
            try {
                goPublicBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.goPrivateProfile();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
