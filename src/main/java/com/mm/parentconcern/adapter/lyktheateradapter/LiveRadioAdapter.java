/*
 * Lists Radio stations for RadioFragment as cells with a circular logo, a "<language> Radio" label
 * and a genre. onBindViewHolder passes the Radio at each position to showData, which fills the
 * texts, starts the image load and wires a tap to openRadio with the station id and type. An
 * exception during binding is printed and leaves the row partly filled instead of stopping the
 * list.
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
import com.mm.parentconcern.fragment.lyktheaterfragment.RadioFragment;
import com.mm.parentconcern.model.Radio;

import java.util.ArrayList;

public class LiveRadioAdapter extends RecyclerView.Adapter<LiveRadioAdapter.LiveRadioViewHolder> {

    /**
     * Supplies the image base URL string, is the Glide lifecycle owner and receives the open
     * request.
     */
    RadioFragment mContext;
    private ArrayList<Radio> liveRadioList;

    public LiveRadioAdapter(RadioFragment mContext, ArrayList<Radio> liveRadiolist) {
        this.mContext = mContext;
        this.liveRadioList = liveRadiolist;
    }

    @Override
    public LiveRadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LiveRadioViewHolder liveRadioViewHolder = null;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_radio_cell, parent, false);
        liveRadioViewHolder = new LiveRadioViewHolder(view);
        return liveRadioViewHolder;
    }

    @Override
    public void onBindViewHolder(LiveRadioViewHolder holder, int position) {
        try {
            Radio liveRadio = liveRadioList.get(position);
            holder.showData(liveRadio);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return liveRadioList.size();
    }

    class LiveRadioViewHolder extends RecyclerView.ViewHolder {
        private ImageView likeBtn, image, shareBtn;
        private TextView language, genre;

        public LiveRadioViewHolder(View view) {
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
                // The " Radio" suffix is always added, e.g. "Tamil" becomes "Tamil Radio"; a null
                // language still shows "null Radio" through Java string concatenation.
                language = radio.getLanguage() + " Radio";
                genre = radio.getGenre();

                this.language.setText(language);
                this.genre.setText(genre);

                // Image paths are relative and are prefixed with the theater_image_base_url
                // resource.
                url = mContext.getString(R.string.theater_image_base_url)+radio.getImageUrl();

                // circleCropTransform gives a round logo; thumbnail(0.5f) first shows a copy
                // loaded at half the target size while the full image loads, and the result fades
                // in over 500 ms.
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
                            // Only the station id and type are handed over, not the Radio object
                            // itself.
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
