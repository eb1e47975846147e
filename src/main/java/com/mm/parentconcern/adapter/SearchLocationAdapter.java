/*
 * Lists SearchPlace results as rows of place_search_list_cell, filling in name, category and
 * address, and reports a tapped place back to the GetLocationActivity through selectLocation.
 * Binding skips null entries, and missing text fields show as empty strings.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.GetLocationActivity;
import com.mm.parentconcern.model.SearchPlace;

import java.util.ArrayList;

public class SearchLocationAdapter extends RecyclerView.Adapter<SearchLocationAdapter.ViewHolder> {

    GetLocationActivity getLocationActivity;
    /**
     * The empty list set here is replaced by the constructor argument, so a null argument leaves
     * this null and getItemCount would then throw.
     */
    ArrayList<SearchPlace> placeArrayList = new ArrayList<>();


    public SearchLocationAdapter(GetLocationActivity recentPlacesActivity, ArrayList<SearchPlace> placeArrayList) {
        super();
        this.getLocationActivity = recentPlacesActivity;
        this.placeArrayList = placeArrayList;
    }

    @Override
    public long getItemId(int position) {
        // Defers to RecyclerView's default, which returns RecyclerView.NO_ID.
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return placeArrayList.size();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View rowView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.place_search_list_cell, parent, false);

        ViewHolder vh = new ViewHolder(rowView);
        return vh;
    }


    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(SearchLocationAdapter.ViewHolder holder, int i) {
        SearchPlace place = placeArrayList.get(i);

        // A null place is skipped, leaving the holder with its earlier text and click listener.
        if (place != null) {
            holder.showLocation(place);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView placeImage;
        public TextView placeName;
        public TextView placeCategory;
        public TextView placeAddress;

        public ViewHolder(View itemView) {
            super(itemView);

            placeImage = itemView.findViewById(R.id.placeImage);
            placeName = itemView.findViewById(R.id.placeName);
            placeCategory = itemView.findViewById(R.id.placeCategory);
            placeAddress = itemView.findViewById(R.id.placeAddress);


        }

        private void showLocation(final SearchPlace place) {
            try {
                String name = place.getName();
                String address = place.getAddress();
                String category = place.getCategory();
                String iconUrl = place.getIcon();

                // Each field is set even when the value is null, so a recycled row never keeps
                // another place's text.
                placeName.setText(name == null ? "" : name);
                placeAddress.setText(address == null ? "" : address);
                placeCategory.setText(category == null ? "" : category);

                // The listener captures the place from this bind and is replaced on every rebind,
                // so a tap always reports the place currently shown.
                itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getLocationActivity.selectLocation(place);
                    }
                });

            } catch (Exception e) {
                // A failure partway through binding is only logged, and the fields already set
                // keep their new values.
                e.printStackTrace();
            }
        }

    }

}
