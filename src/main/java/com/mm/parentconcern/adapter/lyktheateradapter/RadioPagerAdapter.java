/*
 * Supplies ViewPager pages for a list of radios, each built from radio_pager_layout with the
 * station image, name and genre. instantiateItem inflates a page, fills it, adds it to the
 * container and returns the page view itself as the page key. isViewFromObject matches by identity
 * and destroyItem removes that same view, so all three methods rely on the key being the view.
 */
package com.mm.parentconcern.adapter.lyktheateradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterInside;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.lyktheaterfragment.RadioFragment;
import com.mm.parentconcern.model.Radio;

import java.util.ArrayList;

public class RadioPagerAdapter extends PagerAdapter {
    private RadioFragment mContext;
    private ArrayList<Radio> radios;


    public RadioPagerAdapter(RadioFragment context, ArrayList<Radio> radios){
        this.mContext =  context;
        this.radios = radios;
    }

    @Override
    public int getCount() {
        return radios.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with attachToRoot false because the page is added to the container explicitly
        // further down.
        final ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(mContext.getActivity()).inflate(R.layout.radio_pager_layout, container, false);
        RelativeLayout topView = viewGroup.findViewById(R.id.topView);
        ImageView radioImage = viewGroup.findViewById(R.id.radioImage);
        TextView name = viewGroup.findViewById(R.id.radioName);
        ImageView playBtn = viewGroup.findViewById(R.id.playBtn);
        TextView genre = viewGroup.findViewById(R.id.genre);
        TextView platform = viewGroup.findViewById(R.id.platform);

        String radioName = radios.get(position).getName();
        // Adds a label: a genre of Jazz shows as "Genre: Jazz", and a null genre shows as "Genre:
        // null".
        String genreString = "Genre: "+radios.get(position).getGenre();
        radios.get(position).getGenre();
        // The theater base URL resource followed by the radio's relative image path.
        String imageUrl = mContext.getString(R.string.theater_image_base_url)+radios.get(position).getImageUrl();

        Glide.with(mContext).load(imageUrl).apply(new RequestOptions().transforms(new CenterInside())).into(radioImage);
        name.setText(radioName);

        // The list is read again at tap time through the captured position. If the list has shrunk
        // by then, get throws, and the exception is printed.
        topView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    mContext.openRadio(radios.get(position).getRadioId(), radios.get(position).getType());
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        genre.setText(genreString);

        // This must happen before the return, because the pager only displays views that its
        // container holds.
        container.addView(viewGroup);

        return viewGroup;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
