/*
 * Supplies university suggestions to a list-style ArrayAdapter view, drawing each as a name and
 * circular logo and narrowing them with a name filter. tempItems is a copy taken at construction,
 * and every search runs against it. suggestions holds the latest matches, and publishResults
 * copies them into the adapter's own list through clear() and add(). getView reads rows from
 * searchUniversityList, which starts as the same list object handed to the superclass, so it sees
 * the filtered rows.
 */
package com.mm.parentconcern.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.model.UniversityModel;

import java.util.ArrayList;
import java.util.List;

public class UniversitySearchAdapter extends ArrayAdapter<UniversityModel> {
    private ArrayList<UniversityModel> tempItems;
    private ArrayList<UniversityModel> suggestions;
    private ArrayList<UniversityModel> searchUniversityList;
    private Context context;

    public UniversitySearchAdapter(Context context, int textView, ArrayList<UniversityModel> searchUniversityList){
        super(context, textView, searchUniversityList);
        this.searchUniversityList = searchUniversityList;
        this.context = context;
        suggestions = new ArrayList<UniversityModel>();
        tempItems = new ArrayList<UniversityModel>(searchUniversityList);
    }

    /**
     * Changes only the list that getView reads; tempItems and the superclass's list keep the old
     * data, so searches still run against the constructor's list.
     */
    public void setSearchUniversityList(ArrayList<UniversityModel> universityArrayList){
        this.searchUniversityList = universityArrayList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Inflates a university_search_cell only when there is no recycled view to reuse.
        if(view == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.university_search_cell, parent, false);

        }

        UniversityModel universityModel = searchUniversityList.get(position);
        if(universityModel != null) {
            ImageView universityIcon = view.findViewById(R.id.universityIcon);
            TextView universityName = view.findViewById(R.id.universityName);
            String universityNameString = universityModel.getName();
            if(universityNameString != null){
                universityName.setText(universityNameString);
            }

            String logo  = universityModel.getIcon();
            if(logo != null) {
                try {
                    // Loads the logo as a circle crop with a 500 ms cross-fade and a half-size
                    // thumbnail; errors are printed.
                    Glide.with(context).load(logo)
                            .transition(DrawableTransitionOptions.withCrossFade(500))
                            .apply(RequestOptions.circleCropTransform())
                            .thumbnail(0.5f).into(universityIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return view;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {

        @Override
        public CharSequence convertResultToString(Object resultValue) {
            String str = ((UniversityModel)(resultValue)).getName();
            return str;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matches names by case-insensitive substring, e.g. "state" matches "Ohio State
            // University"; a null constraint returns an empty result, which publishResults
            // ignores.
            if(constraint != null) {
                suggestions.clear();

                for (UniversityModel searchArray : tempItems) {
                    if(searchArray.getName().toLowerCase().contains(constraint.toString().toLowerCase())){
                        suggestions.add(searchArray);
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions ;
                filterResults.count = suggestions.size();
                return filterResults;


            } else {
                return new FilterResults();
            }

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Rows are replaced only when there is at least one match; with zero matches or a null
            // query, the previous rows stay.
            List<UniversityModel> filterList = (ArrayList<UniversityModel>) results.values;
            if(results != null && results.count > 0) {
                clear();
                for (UniversityModel list : filterList) {
                    add(list);
                    notifyDataSetChanged();
                }
            }
        }
    };
}
