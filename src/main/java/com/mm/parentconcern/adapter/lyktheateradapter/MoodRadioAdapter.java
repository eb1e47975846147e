/*
 * Lists Radio stations in mood_radio_cell rows for RadioFragment. Each row shows a circular logo,
 * "<language> Radio" and the genre, and a tap calls openRadio with the station id and type.
 * Exceptions are caught per row, so one failing item does not stop the others from binding.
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

public class MoodRadioAdapter extends RecyclerView.Adapter<MoodRadioAdapter.LiveRadioViewHolder> {

    RadioFragment mContext;
    private ArrayList<Radio> moodRadioList;

    public MoodRadioAdapter(RadioFragment mContext, ArrayList<Radio> moodRadioList) {
        this.mContext = mContext;
        this.moodRadioList = moodRadioList;
    }

    @Override
    public LiveRadioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Despite its name, LiveRadioViewHolder here is this adapter's own inner class, separate
        // from the one in LiveRadioAdapter.
        LiveRadioViewHolder liveRadioViewHolder = null;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mood_radio_cell, parent, false);
        liveRadioViewHolder = new LiveRadioViewHolder(view);
        return liveRadioViewHolder;
    }

    @Override
    public void onBindViewHolder(LiveRadioViewHolder holder, int position) {
        // A failing lookup or bind is printed and skipped, leaving that row with its previous
        // contents.
        try {
            Radio moodRadio = moodRadioList.get(position);
            holder.showData(moodRadio);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return moodRadioList.size();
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
            String language = null, genre = null;
            String url = null;

            try {
                name = radio.getName();

                // The " Radio" suffix is always added, e.g. "English" becomes "English Radio"; a
                // null language shows "null Radio".
                language = radio.getLanguage() + " Radio";
                genre = radio.getGenre();

                this.language.setText(language);
                this.genre.setText(genre);

                // The relative image path is joined to the theater_image_base_url resource.
                url = mContext.getString(R.string.theater_image_base_url)+radio.getImageUrl();

                // Circle-cropped logo, with a half-size thumbnail shown first and a 500 ms
                // cross-fade; Glide.with(fragment) clears the request when the fragment is
                // destroyed.
                Glide.with(mContext)
                        .load(url)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .apply(RequestOptions.circleCropTransform())
                        .thumbnail(0.5f)
                        .into(image);

                // The listener is replaced on every bind, so a recycled row opens the station it
                // currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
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
