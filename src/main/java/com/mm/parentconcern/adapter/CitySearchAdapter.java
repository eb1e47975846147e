/*
 * Backs an auto-complete city field: getView shows each CityModel's name in a city_search_cell
 * row, and nameFilter narrows the choices by a case-insensitive substring match. Filtering scans a
 * snapshot taken in the constructor, then publishResults rebuilds the adapter's contents with
 * clear() and add().
 */
package com.mm.parentconcern.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.model.CityModel;

import java.util.ArrayList;
import java.util.List;

public class CitySearchAdapter extends ArrayAdapter<CityModel> {

    private Context context;
    private ArrayList<CityModel> searchCityList;
    /**
     * The only source the filter reads, so it does not follow setSearchCityList or the clear and
     * add done in publishResults.
     */
    private ArrayList<CityModel> tempItems;
    /**
     * Reused by every filter pass: cleared, refilled and then handed over as the result values.
     */
    private ArrayList<CityModel> suggestions;

    public CitySearchAdapter(Context context, int viewResourceId, ArrayList<CityModel> searchCityList)
    {
        super(context, viewResourceId, searchCityList);
        this.searchCityList = searchCityList;
        this.context=context;
        suggestions = new ArrayList<>();
        tempItems = new ArrayList<>(searchCityList);
    }

    /**
     * Only changes which list getView reads rows from; the snapshot the filter searches stays as
     * it was.
     */
    public void setSearchCityList(ArrayList<CityModel> searchCityList){
        this.searchCityList = searchCityList;
    }


    public View getView(int position, View convertView, ViewGroup parent) {


        if (convertView == null){
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.city_search_cell, parent, false);
        }

        CityModel cityModel = searchCityList.get(position);

        if (cityModel != null){

            TextView lblName = (TextView) convertView.findViewById(R.id.cityName);

            Log.d("RRRRRRRR",cityModel.getCityName()+"---------");

            String cityName = cityModel.getCityName();

            // A null name leaves whatever text the reused convertView last showed.
            if (cityName != null){
                lblName.setText(cityName);
            }

        }

        return convertView;

    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The text placed in the field when a suggestion is picked.
            String str = ((CityModel) resultValue).getCityName();
            return str;
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Typing "lon" would match both "London" and "Ceylon"; a null constraint returns empty
            // results with a count of 0.
            if (constraint != null) {
                suggestions.clear();
                // Candidates come from tempItems, a copy of the list passed to the constructor.
                for (CityModel model : tempItems) {
                    if (model.getCityName().toLowerCase().contains(constraint.toString().toLowerCase())){
                        suggestions.add(model);
                    }
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            List<CityModel> filterList = (ArrayList<CityModel>) results.values;
            // Zero matches leave the previous list showing, because nothing is cleared unless at
            // least one city matched.
            if (results != null && results.count > 0) {
                clear(); for (CityModel model : filterList) { add(model); notifyDataSetChanged(); }
            }
        }
    };

}
