/*
 * Shows a profile's university entries in a RecyclerView, one university_cell row per
 * UniversityModel, with the name, class years and a circular logo. The fragment passed in supplies
 * the activity for Glide image loads.
 */
package com.mm.parentconcern.adapter;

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
import com.mm.parentconcern.fragment.NewMyProfileEditFragment;
import com.mm.parentconcern.model.UniversityModel;

import java.util.ArrayList;

public class UniversityListAdapter extends RecyclerView.Adapter<UniversityListAdapter.ViewHolder> {

    private ArrayList<UniversityModel> universityList;
    /**
     * Used only through getActivity() when loading logos.
     */
    private NewMyProfileEditFragment context;

    public UniversityListAdapter(ArrayList<UniversityModel> universityList, NewMyProfileEditFragment context){

        this.universityList = universityList;
        this.context = context;

    }

    /**
     * Swaps the list reference without notifying the RecyclerView, so the caller must refresh it.
     */
    public void setUniversityList(ArrayList<UniversityModel> universityList){
        this.universityList = universityList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.university_cell, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(UniversityListAdapter.ViewHolder holder, int position) {
        // Any exception while binding is printed, leaving the row's views unchanged.
        try {
            UniversityModel universityModel = universityList.get(position);

            if (universityModel != null) {
                holder.showUniversity(universityModel);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return universityList.size();
    }

    /**
     * Looks up the row's icon, name and year views once per inflated cell.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView universityIcon;
        TextView universityName;
        TextView classYear;


        public ViewHolder(View view) {
            super(view);

            universityIcon = view.findViewById(R.id.universityIcon);


            universityName = view.findViewById(R.id.universityName);

            classYear = view.findViewById(R.id.classYear);


        }


        public void showUniversity(UniversityModel universityModel) {
            if (universityModel != null) {
                try {

                    String universityNameString = universityModel.getName();
                    if(universityNameString != null){
                        universityName.setText(universityNameString);
                    }

                    String startYear = universityModel.getStartYear();
                    String endYear = universityModel.getEndYear();

                    // The class line is written only when both years are non-null and non-empty;
                    // e.g. start "2015" and end "2019" give "Class of 2015 - 2019".
                    if(startYear != null && !startYear.equalsIgnoreCase("") &&
                            endYear != null && !endYear.equalsIgnoreCase("")){
                        String classYr = "Class of "+ startYear + " - "+endYear;
                        classYear.setText(classYr);
                    }


                    String logo  = universityModel.getIcon();
                    // A non-null logo is loaded as a circle crop with a 500 ms cross-fade and a
                    // half-size thumbnail; errors from this request are printed so the rest of the
                    // row still shows.
                    if(logo != null) {
                        try {
                            Glide.with(context.getActivity()).load(logo)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f).into(universityIcon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
