/*
 * Shows a movie's cast as rows of a name plus a circular photo. onBindViewHolder passes each
 * Movies.CastBean to InfoCastViewHolder.setDetails. setDetails builds the photo URL from the
 * shared base-URL string and loads it with Glide, scoped to the hosting FragmentActivity.
 */
package com.mm.parentconcern.adapter.lyktheateradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.model.Movies;

import java.util.List;

public class MoviesInfoCastAdapter extends RecyclerView.Adapter<MoviesInfoCastAdapter.InfoCastViewHolder>  {

    /**
     * Row source; its size is the item count.
     */
    private List<Movies.CastBean> cast;
    FragmentActivity mContext;

    public MoviesInfoCastAdapter(FragmentActivity mContext, List<Movies.CastBean> cast) {
        this.mContext = mContext;
        this.cast = cast;
    }

    @Override
    public InfoCastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.episodes_info_cast_cell,parent,false);
        return new InfoCastViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InfoCastViewHolder holder, int position) {

        // setDetails catches its own exceptions, but this lookup does not, so position must be
        // within the list.
        holder.setDetails(cast.get(position));

    }

    @Override
    public int getItemCount() {
        return cast.size();
    }

    class InfoCastViewHolder extends RecyclerView.ViewHolder {

        TextView castName;
        ImageView castImage;
        public InfoCastViewHolder(View itemView) {
            super(itemView);

            castName = (TextView) itemView.findViewById(R.id.castName);
            castImage = (ImageView) itemView.findViewById(R.id.castImage);

        }

        public void setDetails(Movies.CastBean castBean) {

            try {
                // Base URL from resources plus the cast member's image name, joined with no
                // separator.
                String imageUrl = mContext.getString(R.string.theater_image_base_url) + castBean.getImageName();

                castName.setText(castBean.getName());

                // thumbnail(0.5f) first shows the same image at half the target size, e.g. 100 px
                // for a 200 px view, before the full load cross-fades in over 500 ms;
                // circleCropTransform makes it round.
                Glide.with(mContext).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade(500))
                        .apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(castImage);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
