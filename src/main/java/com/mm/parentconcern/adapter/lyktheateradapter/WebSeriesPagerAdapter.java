/*
 * Feeds a ViewPager with one page per WebSeries. Each page is inflated from the pager layout and
 * shows the poster and name, and a tap on its top area opens the series in WebSeriesFragment. Each
 * inflated page view is also its own key, which is how isViewFromObject matches pages and
 * destroyItem removes them.
 */
package com.mm.parentconcern.adapter.lyktheateradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.lyktheaterfragment.WebSeriesFragment;
import com.mm.parentconcern.model.WebSeries;

import java.util.ArrayList;

public class WebSeriesPagerAdapter extends PagerAdapter {

    /**
     * Must be set through the two-argument constructor before the pager asks for a count, since
     * getCount and instantiateItem read it directly.
     */
    private ArrayList<WebSeries> webSeries;
    private WebSeriesFragment mContext;


    public WebSeriesPagerAdapter(WebSeriesFragment context){
        this.mContext = context;
    }

    public WebSeriesPagerAdapter(WebSeriesFragment context, ArrayList<WebSeries> webmovies){
        this.mContext = context;
        webSeries = webmovies;
    }

    @Override
    public int getCount() {
        return webSeries.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key, so a page matches its key by
        // identity.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ViewGroup view = (ViewGroup) LayoutInflater.from(mContext.getActivity()).inflate(R.layout.web_pager_layout, container, false);
        RelativeLayout topView = view.findViewById(R.id.topView);
        ImageView image = view.findViewById(R.id.webImage);
        TextView name = view.findViewById(R.id.webName);
        ImageView playBtn = view.findViewById(R.id.playBtn);
        TextView type = view.findViewById(R.id.type);

        String imageUrl = webSeries.get(position).getImageUrl();
        String webSeriesName = webSeries.get(position).getName();

        // CenterInside scales the poster down to fit inside the view without cropping.
        Glide.with(mContext)
                .load(imageUrl)
                .apply(new RequestOptions().transforms(new CenterInside()))
                .into(image);
        name.setText(webSeriesName);

        // The listener captures position and reads the list only when tapped, so it opens whatever
        // item sits at that index at that time.
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    mContext.openWebSeriesDetails(webSeries.get(position));
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // The page must be added to the container here, because the pager gets only the returned
        // key back.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
