/*
 * Lists Radio items as feed_radio_layout rows, each showing a station name and its image.
 * onBindViewHolder passes the radio at that position to the holder's showCallDetails. That method
 * sets the name and starts a Glide load tied to the RadioFragment's lifecycle.
 */
package com.mm.parentconcern.adapter.lyktheateradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.lyktheaterfragment.RadioFragment;
import com.mm.parentconcern.model.Radio;

import java.util.ArrayList;
import java.util.List;

public class RadioAdapter extends RecyclerView.Adapter<RadioAdapter.ViewHolder> {

    /**
     * The constructor always replaces this empty initial list with its argument, so passing null
     * leaves this field null.
     */
    private List<Radio> radioList = new ArrayList<>();
    private RadioFragment context;


    public RadioAdapter(RadioFragment context, ArrayList<Radio> radioList) {
        this.context = context;
        this.radioList = radioList;


    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.showCallDetails(radioList.get(position));
    }

    @Override
    public int getItemCount() {
        return radioList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_radio_layout, parent, false);
        return new ViewHolder(view);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView channelNameView;
        private ImageView channelImageView;


        public ViewHolder(View view) {
            super(view);

            channelNameView = view.findViewById(R.id.channelName);
            channelImageView = view.findViewById(R.id.channelImage);


        }

        /**
         * Runs on every bind of a possibly recycled holder. Any exception is printed, and the row
         * keeps its previous contents.
         */
        public void showCallDetails(final Radio channel) {
            try {

                final String name = channel.getName();
                // The URL is used as given, without the theater base URL prefix that
                // RadioPagerAdapter adds.
                String imageUrl = channel.getImageUrl();

                channelNameView.setText(name);


                // CenterInside shrinks the image to fit wholly inside the view, with no cropping
                // and no upscaling, and it fades in over 500 ms.
                Glide.with(context).load(imageUrl).apply(new RequestOptions().transforms(new CenterInside())).transition(DrawableTransitionOptions.withCrossFade(500)).into(channelImageView);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
