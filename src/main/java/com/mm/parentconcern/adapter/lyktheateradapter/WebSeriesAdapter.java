/*
 * Shows a list of WebSeries posters for WebSeriesFragment. Each bind loads the model's image URL
 * with Glide and sends a row tap to the fragment's openWebSeriesDetails. The list is the reference
 * passed to the constructor, so the fragment's changes appear after a notify.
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
import com.mm.parentconcern.fragment.lyktheaterfragment.WebSeriesFragment;
import com.mm.parentconcern.model.WebSeries;

import java.util.ArrayList;

public class WebSeriesAdapter extends RecyclerView.Adapter<WebSeriesAdapter.MoviesViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list reference.
     */
    private ArrayList<WebSeries> webSeriesList = new ArrayList<>();
    private WebSeriesFragment mContext;

    public WebSeriesAdapter(WebSeriesFragment context, ArrayList<WebSeries> list){
        this.mContext = context;
        webSeriesList = list;
    }

    @NonNull
    @Override
    public MoviesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.webseries_cell, parent, false);
        return new MoviesViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MoviesViewHolder holder, int position) {
        WebSeries movie = webSeriesList.get(position);
        holder.showMovieDetails(movie);
    }

    @Override
    public int getItemCount() {
        return webSeriesList.size();
    }

    class MoviesViewHolder extends RecyclerView.ViewHolder {

        private ImageView image, likeBtn, shareBtn;
        private TextView language, type;

        public MoviesViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            likeBtn = itemView.findViewById(R.id.likeBtn);
            shareBtn = itemView.findViewById(R.id.shareBtn);
            language = itemView.findViewById(R.id.language);
            type = itemView.findViewById(R.id.type);
        }

        /**
         * Unlike the theater search cells, the model's image URL goes to Glide as is, with no base
         * URL added. The center crop, 10-pixel corners and 500 ms fade match those cells.
         */
        public void showMovieDetails(WebSeries movie){
            try {
                String name = movie.getName();
                String imageUrl = movie.getImageUrl();
                Glide.with(mContext)
                        .load(imageUrl)
                        .apply(new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10)))
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(image);
                // The listener is replaced on each bind, so a recycled row opens the series it now
                // shows. Any exception from the fragment is caught and logged.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            mContext.openWebSeriesDetails(movie);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
