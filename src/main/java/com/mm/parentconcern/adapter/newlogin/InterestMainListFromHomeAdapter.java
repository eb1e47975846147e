/*
 * Runs the same searchable main-interest list as the sign-up flow, but reports to
 * MainInterestChooseFromHomeFragment. interests keeps the complete list, and fakeList holds the
 * rows that match the latest search. Clicks resolve a row's name to its index in the complete
 * list, then call the fragment's showSubInterest or updateInterest. A row click also toggles the
 * selected flag on the shared object and redraws that row.
 */
package com.mm.parentconcern.adapter.newlogin;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.newlogin.MainInterestChooseFromHomeFragment;
import com.mm.parentconcern.model.MainInterest;

import java.util.ArrayList;

public class InterestMainListFromHomeAdapter extends RecyclerView.Adapter<InterestMainListFromHomeAdapter.InterestMainListViewHolder> {
    private final MainInterestChooseFromHomeFragment mContext;
    /**
     * Unfiltered source list; the fragment's index-based callbacks refer to positions in it.
     */
    private final ArrayList<MainInterest> interests;
    /**
     * Visible subset, rebuilt on each search. Its elements are the same objects held in interests,
     * so changes to them apply to both lists.
     */
    private ArrayList<MainInterest> fakeList;

    public InterestMainListFromHomeAdapter(MainInterestChooseFromHomeFragment mContext, ArrayList<MainInterest> interests) {
        this.mContext = mContext;
        this.interests = interests;
        fakeList = new ArrayList<>();
        fakeList.addAll(interests);
    }

    /**
     * Keeps each item whose lower-cased name contains the lower-cased term. For example, "art"
     * over [Art, Cooking, Martial arts] keeps Art and Martial arts.
     */
    public void filterList(String searchTerm){
        try{
            fakeList = new ArrayList<>();
            // A term that is only whitespace counts as empty and restores the full list. Otherwise
            // the untrimmed term is used for matching.
            if(searchTerm.trim().length()>0){
                for(int i=0; i<interests.size(); i++){
                    MainInterest interest = interests.get(i);
                    if(interest.getName().toLowerCase().contains(searchTerm.toLowerCase())){
                        fakeList.add(interest);
                    }
                }
            } else {
                fakeList.addAll(interests);
            }

            // Every row may have changed, so the whole list is refreshed.
            notifyDataSetChanged();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Linear search by exact, case-sensitive name. It returns the first matching index, or -1 when
     * no name matches.
     */
    private int positionInOriginalList(String name){
        try{
            for(int i=0; i<interests.size(); i++){
                if(interests.get(i).getName().equals(name)){
                    return i;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return -1;
    }

    @NonNull
    @Override
    public InterestMainListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.skip_interest_main_cell, parent, false);
        return new InterestMainListViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull InterestMainListViewHolder holder, int position) {
        try{
            // position refers to fakeList, the filtered rows.
            holder.showDetails(fakeList.get(position));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return fakeList.size();
    }

    class InterestMainListViewHolder extends RecyclerView.ViewHolder {
        private final ImageView image;
        private final ImageView plusBtn;
        private final RelativeLayout selectStatus;
        private final TextView name;

        public InterestMainListViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            plusBtn = itemView.findViewById(R.id.plusBtn);
            selectStatus = itemView.findViewById(R.id.selectStatus);
            name = itemView.findViewById(R.id.name);
        }

        /**
         * Fills one row and installs its listeners. The listeners close over the name and
         * selection flag read at this bind.
         */
        public void showDetails(MainInterest interest) {
            if (interest != null) {
                try {
                    String nameStr = interest.getName();
                    int images = interest.getImage();
                    boolean isSelected = interest.isSelected();
                    int subIntCount = interest.getSubInterests().size();

                    name.setText(nameStr);
                    image.setImageResource(images);

                    if(isSelected){
                        selectStatus.setVisibility(View.VISIBLE);
                    }else{
                        selectStatus.setVisibility(View.GONE);
                    }

                    // The expand button is hidden when the interest has no sub-interests.
                    if(subIntCount > 0){
                        plusBtn.setVisibility(View.VISIBLE);
                    }else{
                        plusBtn.setVisibility(View.GONE);
                    }

                    plusBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try{

                                // A filtered row number does not match the full-list index. With
                                // "art" applied, Martial arts is row 1 but index 2, and 2 is what
                                // the fragment gets.
                                int position = positionInOriginalList(nameStr);
                                mContext.showSubInterest(position);

                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });

                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                int position = positionInOriginalList(nameStr);

                                // If the row was selected before this click, restSubInterests is
                                // called on it as it is being unselected.
                                if(isSelected){
                                    fakeList.get(getLayoutPosition()).restSubInterests();
                                }

                                // Inverts the bind-time flag on the item shown at this row.
                                // Rebinding through notifyItemChanged refreshes the captured flag
                                // for later clicks.
                                fakeList.get(getLayoutPosition()).setSelected(!isSelected);
                                notifyItemChanged(getLayoutPosition());

                                // The second argument is the old state, not the new one.
                                mContext.updateInterest(position, isSelected);

                                Log.d("SEARCH_TEST", "onClick: FAKE_POSITION: "+getLayoutPosition()+" ORIGINAL_POSITION: "+position+" SELECTED_STATUS: "+isSelected);

                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
