/*
 * Binds a list of Channel objects into rows that show each channel's name and a rounded image, and
 * hands a tapped channel back to the owning ChannelsFragment through openChannel. The fragment is
 * also passed to Glide, so image loads follow its lifecycle. The list object given to the
 * constructor is used directly for the row count and for binding.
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
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.lyktheaterfragment.ChannelsFragment;
import com.mm.parentconcern.model.Channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder> {

    private ChannelsFragment context;
    private List<Channel> channelList = new ArrayList<>();

    public ChannelAdapter(ChannelsFragment context, ArrayList<Channel> channelList) {
        this.context = context;
        // The caller's list object is kept rather than copied here, so changes the fragment makes
        // to it show up in getItemCount and binding once the adapter is refreshed.
        this.channelList = channelList;
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelAdapter.ViewHolder holder, int position) {
        holder.showCallDetails(channelList.get(position));
    }

    @Override
    public int getItemCount() {
        return channelList.size();
    }

    @NonNull
    @Override
    public ChannelAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.feed_channel_layout, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView channelNameView;
        private ImageView channelImageView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            channelNameView = itemView.findViewById(R.id.channelName);
            channelImageView = itemView.findViewById(R.id.channelImage);
        }

        /**
         * Runs on every bind of a possibly recycled holder, so the text, the image request and the
         * click listener are all set anew. The listener captures this call's channel, so a reused
         * row opens the channel it now shows. Any exception is printed and can leave the row only
         * partly filled.
         */
        public void showCallDetails(final Channel channel) {
            try {
                String channelName = channel.getName();
                String channelImageUrl = channel.getImageUrl();
                channelNameView.setText(channelName);

                // Center crop fills the cell first, then the corners are rounded by 10 pixels, and
                // the image fades in over 500 ms.
                Glide.with(context)
                        .load(channelImageUrl)
                        .apply(new RequestOptions()
                                .transforms(new CenterCrop(), new RoundedCorners(10)))
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(channelImageView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.openChannel(channel);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
