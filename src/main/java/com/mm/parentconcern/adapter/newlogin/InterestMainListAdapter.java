/*
 * Shows a searchable list of main interests for MainInterestChooseFragment and sends each
 * selection change and sub-interest request back to it. The full list stays in interests while
 * fakeList holds only the rows on screen, and filterList rebuilds fakeList from interests. Because
 * the fragment works with indexes into the full list, every click looks up the row's index there
 * by name before calling showSubInterest or updateInterest. Row clicks also flip the selected flag
 * on the shared MainInterest object and rebind that row.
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
import com.mm.parentconcern.fragment.newlogin.MainInterestChooseFragment;
import com.mm.parentconcern.model.MainInterest;

import java.util.ArrayList;

public class InterestMainListAdapter extends RecyclerView.Adapter<InterestMainListAdapter.InterestMainListViewHolder> {
    private final MainInterestChooseFragment mContext;
    /**
     * Full list supplied by the fragment; the field is never reassigned, and its indexes are the
     * ones passed back to the fragment.
     */
    private final ArrayList<MainInterest> interests;
    /**
     * Rows currently displayed. This is a separate list holding the same MainInterest objects as
     * interests, so a selection change made through a filtered row also shows up in interests.
     */
    private ArrayList<MainInterest> fakeList;

    public InterestMainListAdapter(MainInterestChooseFragment mContext, ArrayList<MainInterest> interests) {
        this.mContext = mContext;
        this.interests = interests;
        fakeList = new ArrayList<>();
        fakeList.addAll(interests);
    }

    /**
     * Case-insensitive substring search over names. For example, "BA" over [Art, Baking,
     * Basketball] leaves [Baking, Basketball] in fakeList.
     */
    public void filterList(String searchTerm){
        try{
            fakeList = new ArrayList<>();
            // Trimming is used only to detect a blank term; a blank term shows every item. A
            // non-blank term is matched as typed, including any surrounding spaces.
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

            // The whole backing list was replaced, so RecyclerView must redraw everything rather
            // than single rows.
            notifyDataSetChanged();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the index of the first entry whose name equals the given name exactly
     * (case-sensitive), or -1 if none matches. With duplicate names, every one resolves to the
     * first index.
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
            // Here position indexes the filtered fakeList, not interests.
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
         * The name and selection state are read once here and captured by both click listeners.
         * They stay valid only until the next bind of this holder.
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

                    // The plus button appears only for interests that have at least one
                    // sub-interest.
                    if(subIntCount > 0){
                        plusBtn.setVisibility(View.VISIBLE);
                    }else{
                        plusBtn.setVisibility(View.GONE);
                    }

                    plusBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try{

                                // The row's position in the filtered list can differ from its
                                // index in the full list. With the filter above, Basketball is row
                                // 1 but index 2, so the name lookup yields 2.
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

                                // A main interest that is being deselected first has
                                // restSubInterests called on it.
                                if(isSelected){
                                    fakeList.get(getLayoutPosition()).restSubInterests();
                                }

                                // The flag is flipped from the value captured at bind time.
                                // notifyItemChanged rebinds the row, so the next click captures
                                // the new value.
                                fakeList.get(getLayoutPosition()).setSelected(!isSelected);
                                notifyItemChanged(getLayoutPosition());

                                // The fragment receives the selection state from before the click,
                                // so true means the interest has just been deselected.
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
