/*
 * Shows a movie's creators as rows of a name plus a circular photo, built from Movies.CreatorBean
 * entries. onBindViewHolder passes each entry to the holder's setDetails, which loads the photo
 * with Glide scoped to the hosting FragmentActivity. The holder, named InfoCastViewHolder, binds
 * the creatorName and creatorImage views of episodes_info_creator_cell.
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

public class MoviesInfoCreatorAdapter extends RecyclerView.Adapter<MoviesInfoCreatorAdapter.InfoCastViewHolder>  {

    private List<Movies.CreatorBean> creator;
    /**
     * Hosting activity, the source of the base-URL string and Glide's lifecycle scope.
     */
    FragmentActivity mContext;

    public MoviesInfoCreatorAdapter(FragmentActivity mContext, List<Movies.CreatorBean> creator) {
        this.mContext = mContext;
        this.creator = creator;
    }

    @Override
    public InfoCastViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.episodes_info_creator_cell,parent,false);
        return new InfoCastViewHolder(view);
    }

    @Override
    public void onBindViewHolder(InfoCastViewHolder holder, int position) {

        // setDetails catches its own exceptions, but this lookup does not, so position must be
        // within the list.
        holder.setDetails(creator.get(position));

    }

    @Override
    public int getItemCount() {
        return creator.size();
    }

    class InfoCastViewHolder extends RecyclerView.ViewHolder {

        TextView creatorName;
        ImageView creatorImage;
        public InfoCastViewHolder(View itemView) {
            super(itemView);

            creatorName = (TextView) itemView.findViewById(R.id.creatorName);
            creatorImage = (ImageView) itemView.findViewById(R.id.creatorImage);

        }

        public void setDetails(Movies.CreatorBean creatorBean) {

            try {
                // The photo URL is the resource base URL followed directly by the creator's image
                // name.
                String imageUrl = mContext.getString(R.string.theater_image_base_url) + creatorBean.getImageName();

                creatorName.setText(creatorBean.getName());

                // Round crop; a half-size thumbnail of the same image appears first, then the full
                // image fades in over 500 ms.
                Glide.with(mContext).load(imageUrl).transition(DrawableTransitionOptions.withCrossFade(500))
                        .apply(RequestOptions.circleCropTransform()).thumbnail(0.5f).into(creatorImage);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
