/*
 * Renders LiveRadioListFragment's list, where each Radio's type string chooses the row layout.
 * getItemViewType maps the type to a view-type number, onCreateViewHolder inflates the matching
 * cell, and onBindViewHolder binds only rows of the mapped type. The one mapped type is
 * "liveradio", view type 2, bound by RadioViewHolder, which shows a circular logo, a language
 * label and a genre and opens the station through the fragment on tap.
 */
package com.mm.parentconcern.adapter.lyktheateradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.lyktheaterfragment.LiveRadioListFragment;
import com.mm.parentconcern.model.Radio;

import java.util.ArrayList;

public class LiveRadioListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    LiveRadioListFragment mContext;
    ArrayList<Radio> contentList;

    public LiveRadioListAdapter(LiveRadioListFragment mContext, ArrayList<Radio> contentList) {
        this.mContext = mContext;
        this.contentList = contentList;
    }

    /**
     * Replaces the list reference without any notify call; rows change only after the caller
     * notifies the adapter.
     */
    public void setRadioList(ArrayList<Radio> contentList) {
        try {
            this.contentList = contentList;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Only view type 2 creates a holder; for any other value the switch matches nothing and
        // null is returned.
        switch (viewType) {
            case 2:
                try {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lyk_theatre_new_live_radio_cell, parent, false);
                    viewHolder = new RadioViewHolder(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // getType must not be null, since a switch on a null String throws NullPointerException;
        // "liveradio" returns 2, and any other string, e.g. "movie", returns -1.
        final Radio content = contentList.get(position);
        String type = content.getType();
        switch (type) {
            case "liveradio":
                return 2;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's view type is checked before the cast, so only RadioViewHolder rows are cast
        // and bound.
        if (holder.getItemViewType() == 2) {
            Radio content = contentList.get(position);
            ((RadioViewHolder) holder).showData(content);
        }
    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }

    class RadioViewHolder extends RecyclerView.ViewHolder {
        private ImageView likeBtn, image, shareBtn;
        private TextView language, genre;

        public RadioViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            shareBtn = view.findViewById(R.id.shareBtn);
            language = view.findViewById(R.id.language);
            genre = view.findViewById(R.id.genre);
        }

        public void showData(Radio radio) {
            String name = null;
            String language = null;
            String genre = null;
            String url = null;

            try {
                name = radio.getName();
                // The language always gets " Radio" added, e.g. "Hindi" shows as "Hindi Radio".
                language = radio.getLanguage() + " Radio";
                genre = radio.getGenre();

                this.language.setText(language);
                this.genre.setText(genre);

                // The relative image path is prefixed with the theater_image_base_url resource.
                url = mContext.getString(R.string.theater_image_base_url)+radio.getImageUrl();

                // Round logo from a circle crop; a half-size thumbnail shows first, the result
                // fades in over 500 ms, and the load follows the fragment's lifecycle.
                Glide.with(mContext)
                        .load(url)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .apply(RequestOptions.circleCropTransform())
                        .thumbnail(0.5f)
                        .into(image);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The fragment gets the station id and the same type string that chose
                            // this row's layout.
                            mContext.openRadio(radio.getRadioId(), radio.getType());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
