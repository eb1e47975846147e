/*
 * Shows radio channels as grid cells, each with a name and image, and passes taps to the audio
 * fragment's openRadio. The list given to the constructor is kept by reference and read at bind
 * time. Each bind sets the name, loads the image with Glide scaled down to fit inside the view,
 * and replaces the cell's click listener.
 */
package com.mm.parentconcern.adapter;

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
import com.mm.parentconcern.fragment.RadioAudioFragment;
import com.mm.parentconcern.model.Radio;

import java.util.ArrayList;
import java.util.List;

public class RadioMoreAdapter extends RecyclerView.Adapter<RadioMoreAdapter.ViewHolder> {

    private RadioAudioFragment context;
    /**
     * The empty initial list is replaced by the constructor's argument.
     */
    private List<Radio> radioList = new ArrayList<>();

    public RadioMoreAdapter(RadioAudioFragment context, ArrayList<Radio> radioList) {
        this.context = context;
        this.radioList = radioList;
    }

    @Override
    public void onBindViewHolder(RadioMoreAdapter.ViewHolder holder, int position) {
        // The holder binds the channel at this position, covering both the name and the image.
        holder.showCallDetails(radioList.get(position));
    }

    @Override
    public int getItemCount() {
        return radioList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the grid cell layout; RecyclerView attaches it, so attachToRoot is false.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.feed_radio_grid_layout, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView channelNameView;
        private ImageView channelImageView;

        public ViewHolder(View view) {
            super(view);
            channelNameView = (TextView) view.findViewById(R.id.channelName);
            channelImageView = (ImageView) view.findViewById(R.id.channelImage);
        }

        /**
         * Exceptions are printed, so one bad channel leaves its cell partly bound while the grid
         * keeps working.
         */
        public void showCallDetails(final Radio radio) {
            try
            {
                final String radioName = radio.getName();
                final String image = radio.getImageUrl();

                channelNameView.setText(radioName);

                // Glide.with(fragment) follows the fragment's lifecycle; CenterInside shrinks
                // large images to fit and never enlarges small ones.
                Glide.with(context)
                        .load(image)
                        .apply(new RequestOptions().transforms(new CenterInside()))
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(channelImageView);

                // Reset on each bind so a reused cell opens the channel it currently displays.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        context.openRadio(radio);
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
