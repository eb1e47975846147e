/*
 * Shows a mixed list of channels, movies, web series and radio items in one RecyclerView, each as
 * an image cell. getItemViewType turns the runtime class of each element into a type code, and
 * onCreateViewHolder picks the holder class for that code. onBindViewHolder then casts the element
 * back to its model class and calls the matching holder's showData. All four holders inflate the
 * same cell layout and load a rounded image through Glide with the owning ContentFragment. Taps
 * are routed to that fragment's open methods.
 */
package com.mm.parentconcern.adapter.lyktheateradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.lyktheaterfragment.ContentFragment;
import com.mm.parentconcern.model.Channel;
import com.mm.parentconcern.model.Movie;
import com.mm.parentconcern.model.Radio;
import com.mm.parentconcern.model.WebSeries;

import java.util.ArrayList;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Fragment used both as the Glide lifecycle owner and as the receiver of openChannel,
     * openMovie and openRadio.
     */
    ContentFragment mContext;
    /**
     * Holds elements of several model classes under Object. The list order is the display order,
     * and each element's class decides its row type.
     */
    ArrayList<Object> contentList;
    /**
     * Type codes shared by getItemViewType, onCreateViewHolder and onBindViewHolder, so the three
     * switch statements must agree on them. NO_TYPE is returned for an element of any other class.
     */
    private static final int CHANNEL_TYPE = 1;
    private static final int MOVIE_TYPE = 2;
    private static final int WEB_SERIES_TYPE = 3;
    private static final int RADIO_TYPE = 4;
    private static final int NO_TYPE = -1;


    public ContentAdapter(ContentFragment mContext, ArrayList<Object> contentList) {
        this.mContext = mContext;
        this.contentList = contentList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder rv = null;

        // The same layout is inflated for every type. Only the holder class differs, and it
        // decides how the cell is bound and what a tap opens.
        switch (viewType) {
            case CHANNEL_TYPE: //Channel Type
                try {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.lyk_theatre_content_cell, parent, false);
                    return new ChannelViewHolder(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case MOVIE_TYPE: //Movie Type
                try {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.lyk_theatre_content_cell, parent, false);
                    return new MovieViewHolder(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case WEB_SERIES_TYPE: //Web series type
                try {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.lyk_theatre_content_cell, parent, false);
                    return new WebSeriesViewHolder(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case RADIO_TYPE: //Radio Type
                try {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.lyk_theatre_content_cell, parent, false);
                    return new RadioViewHolder(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }


        return rv;
    }

    @Override
    public int getItemViewType(int position) {

        // Checks are tried in order and the first matching class wins. For example, a Movie
        // element at position 2 yields MOVIE_TYPE (2), which later selects MovieViewHolder.
        if (contentList.get(position) instanceof Channel) {
            //Return 1 for Channel
            return CHANNEL_TYPE;
        } else if (contentList.get(position) instanceof Movie) {
            //Return 2 for Movie
            return MOVIE_TYPE;
        } else if(contentList.get(position) instanceof WebSeries) {
            //Return 3 for Web Series
            return WEB_SERIES_TYPE;
        } else if(contentList.get(position) instanceof Radio){
            return RADIO_TYPE;
        }
        return NO_TYPE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Switches on the holder's own type rather than recomputing it from the list, so the
        // holder cast matches how the holder was created. The element cast relies on the list
        // still holding the same class at this position.
        switch (holder.getItemViewType()) {
            case CHANNEL_TYPE: //Channel

                 //Channel object
                final Channel channel = (Channel) contentList.get(position);
                ((ChannelViewHolder) holder).showData(channel);
                break;

            case MOVIE_TYPE: //Movie bindings

                final Movie movie = (Movie) contentList.get(position); //Movie object
                ((MovieViewHolder) holder).showData(movie);
                break;

            case WEB_SERIES_TYPE: //Web series binding

                final WebSeries webSeries = (WebSeries) contentList.get(position); //Web series object
                ((ContentAdapter.WebSeriesViewHolder) holder).showData(webSeries);
                break;
            case RADIO_TYPE:
                final Radio radio =  (Radio) contentList.get(position);
                ((ContentAdapter.RadioViewHolder) holder).showData(radio);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Row count follows the shared list directly.
        return contentList.size();
    }

    /**
     * Holder for Channel elements. A tap passes the whole Channel to the fragment.
     */
    class ChannelViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }

        /**
         * Rebinding replaces both the image request and the click listener, so a recycled holder
         * never keeps the previous channel.
         */
        public void showData(final Channel channel) {

            try {
                String channelImageUrl =  channel.getImageUrl();
                // Images are center-cropped, rounded by 10 pixels and faded in over 500 ms, with
                // the same settings in all four holders. Errors are printed and the cell is left
                // as it was.
                Glide.with(mContext)
                        .load(channelImageUrl)
                        .apply(new RequestOptions()
                                .transforms(new CenterCrop(), new RoundedCorners(10)))
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(image);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.openChannel(channel);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    class MovieViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public MovieViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }

        /**
         * Same steps as the channel holder, but a tap calls openMovie with the bound Movie.
         */
        public void showData(final Movie movie) {

            try {

                String movieImageUrl =  movie.getImageUrl();
                Glide.with(mContext)
                        .load(movieImageUrl)
                        .apply(new RequestOptions()
                                .transforms(new CenterCrop(), new RoundedCorners(10)))
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(image);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.openMovie(movie);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    class WebSeriesViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public WebSeriesViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }

        /**
         * Only the image is loaded. No click listener is set here, so tapping a web series cell
         * triggers nothing from this adapter.
         */
        public void showData(final WebSeries webSeries) {

            try {

                String webSeriesImageUrl =  webSeries.getImageUrl();

                Glide.with(mContext)
                        .load(webSeriesImageUrl)
                        .apply(new RequestOptions()
                                .transforms(new CenterCrop(), new RoundedCorners(10)))
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(image);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    class RadioViewHolder extends RecyclerView.ViewHolder {

        ImageView image;

        public RadioViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }

        /**
         * Unlike the other holders, the tap passes the radio's id and type values instead of the
         * model object.
         */
        public void showData(final Radio radio) {

            try {

                String radioImageUrl =  radio.getImageUrl();

                Glide.with(mContext)
                        .load(radioImageUrl)
                        .apply(new RequestOptions()
                                .transforms(new CenterCrop(), new RoundedCorners(10)))
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .into(image);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mContext.openRadio(radio.getRadioId(), radio.getType());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


}
