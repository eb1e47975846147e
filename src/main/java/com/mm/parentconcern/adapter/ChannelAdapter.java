/*
 * Binds a list of channels into horizontal cells that show each channel's name and a rounded,
 * center-cropped image, and sends taps back to the theater landing fragment through openChannel.
 * onBindViewHolder passes the item at the position to ViewHolder.showCallDetails. That method sets
 * the text, starts the Glide load and replaces the click listener, so a recycled cell always opens
 * its current channel.
 */
package com.mm.parentconcern.adapter;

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
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.TheaterLandingFragment;
import com.mm.parentconcern.model.Channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder> {

    private TheaterLandingFragment context;
    private List<Channel> channelList;
    public ChannelAdapter(TheaterLandingFragment context, ArrayList<Channel> channelList) {
        this.context = context;
        this.channelList = channelList;
    }
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        viewHolder.showCallDetails(channelList.get(i));
    }
    @Override
    public int getItemCount() {
        return channelList.size();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.feed_channel_horizontal_layout, viewGroup, false);
        return new ChannelAdapter.ViewHolder(itemView);
    }



    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView channelNameView;
        private ImageView channelImageView;
        public ViewHolder(View itemView) {
            super(itemView);
            channelNameView = itemView.findViewById(R.id.channelName);
            channelImageView = itemView.findViewById(R.id.channelImage);
        }
        public void showCallDetails(final Channel channel) {
            try {
                String channelName = channel.getName();
                final String channelImage = channel.getImageUrl();
                channelNameView.setText(channelName);
                // Glide is tied to the fragment, so loads follow its lifecycle; the image is
                // cropped to fill first and then given 10-pixel rounded corners, so the corners
                // sit on the final visible edges, and it fades in over 500 ms.
                Glide.with(context).load(channelImage)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(channelImageView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        context.openChannel(channel);
                    }
                });

            }catch(Exception e){
                e.printStackTrace();
            }
        }

    }
}
