/*
 * Supplies the pages of a ViewPager, one per Channel, each built from a layout showing the channel
 * image, name, genre and platform. Each page view is created in instantiateItem, added to the
 * container and returned as its own key. isViewFromObject compares that key by identity and
 * destroyItem removes it from the container. Taps on the image are passed back to
 * ChannelsFragment.openChannel.
 */
package com.mm.parentconcern.adapter.lyktheateradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.lyktheaterfragment.ChannelsFragment;
import com.mm.parentconcern.model.Channel;

import java.util.ArrayList;

public class ChannelPagerAdapter extends PagerAdapter {

    private ChannelsFragment mContext;
    private ArrayList<Channel> channels;

    public ChannelPagerAdapter(ChannelsFragment context, ArrayList<Channel> channels) {
        super();
        this.mContext = context;
        this.channels = channels;
    }

    /**
     * Only swaps the list reference. getCount and later page builds read the new list, while pages
     * already created keep their old content.
     */
    public void setLandingList(ArrayList<Channel> landingList) {
        this.channels = landingList;
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        ViewGroup layout = null;
        LayoutInflater inflater = LayoutInflater
                .from(mContext.getActivity());
        layout = (ViewGroup) inflater
                .inflate(R.layout.channel_pager_layout, container, false);

        ImageView channelImageView = layout.findViewById(R.id.channelImage);
        TextView channelNameView = layout.findViewById(R.id.channelName);//Channel Name
        ImageView playBtn = layout.findViewById(R.id.playBtn);
        TextView genre = layout.findViewById(R.id.genre);
        TextView platform = layout.findViewById(R.id.platform);

        // The stored image path is relative, so the base URL string resource is prefixed. A path
        // "x.png" becomes that base followed by "x.png".
        final String channelImageUrl = mContext.getString(R.string.theater_image_base_url)
                + channels.get(position).getImageUrl();
        final String channelName = channels.get(position).getName();

        Glide.with(mContext).load(channelImageUrl)
                .apply(new RequestOptions()
                        .transforms(new CenterInside()))
                .into(channelImageView);
        channelNameView.setText(channelName);

        // Genre and platform are shown with fixed labels in front, e.g. a genre value "Drama" is
        // displayed as "Genre: Drama".
        String genreString = "Genre: " + channels.get(position).getGenre();
        String platformString = "Platform: " + channels.get(position).getPlatform();

        genre.setText(genreString);
        platform.setText(platformString);

        channelImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The list is read again at click time, so after setLandingList the page at
                    // this index opens whatever channel the new list holds there.
                    mContext.openChannel(channels.get(position));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The page must be attached to the container here, because the pager only receives the
        // returned object and relies on it already being in the view tree.
        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the inflated page itself as the key
        // object.
        return view == object;
    }
}
