/*
 * Shows one header row for each InterestList entry, with the entry's type as the title and an icon
 * picked by matching that type against a fixed set of names. The list given at construction is
 * read directly by getItemCount and by each bind, so its size and contents at bind time decide
 * what is drawn. On every bind the row's expandable area and arrow are hidden, so only the header
 * part of the inflated layout stays visible. Errors raised while binding are printed and then
 * ignored, so a bad entry leaves a partly filled row rather than stopping the list.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.OtherUserMutualInterestFragment;
import com.mm.parentconcern.model.InterestList;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class OtherUserMutualInterestAdapter extends RecyclerView.Adapter<OtherUserMutualInterestAdapter.ViewHolder> {


    /**
     * Held for the lifetime of the adapter; no method in this class reads it.
     */
    private OtherUserMutualInterestFragment otherUserMutualInterestFragment;
    /**
     * Holds the reference passed in rather than a copy, so the caller's own changes to this list
     * show up at the next count or bind.
     */
    private ArrayList<InterestList> list;

    public OtherUserMutualInterestAdapter(OtherUserMutualInterestFragment otherUserMutualInterestFragment, ArrayList<InterestList> list) {
        this.otherUserMutualInterestFragment = otherUserMutualInterestFragment;
        this.list = list;
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row to its parent itself; the parent
        // is passed only so the layout params from the XML are kept.
        View view = mInflater.inflate(R.layout.all_mutual_interest_header, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // showData already catches its own errors, so this outer catch only covers failures raised
        // before its try block is entered.
        try {
            //showing data on the interest adapter
            holder.showData(position);

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        // One header row per entry; a list emptied by the caller gives no rows.
        return list.size();
    }


    /**
     * Looks each view up once when the row is inflated, so binds reuse the same references instead
     * of searching the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView interestName;
        ImageView interestIcon, artArrow;
        RecyclerView interestListView;
        ExpandableLayout interestLayout;
        LinearLayoutManager linearLayoutManager;
        RelativeLayout topBox;
        OtherUserMutualInterestListAdapter otherUserMutualInterestListAdapter;


        public ViewHolder(View view) {
            super(view);
            //assigning values to the globally declared variables
            interestName = (TextView) view.findViewById(R.id.interestName);
            interestListView = (RecyclerView) view.findViewById(R.id.interestListView);
            interestLayout = (ExpandableLayout) view.findViewById(R.id.interestLayout);
            artArrow = (ImageView) view.findViewById(R.id.artArrow);
            topBox = (RelativeLayout) view.findViewById(R.id.topBox);
            interestIcon = (ImageView) view.findViewById(R.id.interestIcon);


        }


        /**
         * Reads the entry at the given position directly from the adapter's list; a position
         * outside the list throws, and the exception is caught at the end of this method.
         */
        public void showData(final int position) {

            try {

                //setting the interest type name of the row
                interestName.setText(list.get(position).getType());


                // Reset on every bind, so a holder reused from another row never shows an expanded
                // area or arrow left over from before.
                interestLayout.setVisibility(View.GONE);
                artArrow.setVisibility(View.GONE);

                // Matching is exact and case-sensitive, so "sports" or "Sports " matches nothing
                // and goes to default; a null type makes the switch throw a NullPointerException,
                // which the catch below prints, after the title has already been set to null.
                switch (list.get(position).getType()) {

                    case "Business": //business
                        interestIcon.setImageResource(R.drawable.ic_business_copy);
                        break;


                    case "Sports": //sports
                        interestIcon.setImageResource(R.drawable.ic_sports_copy);
                        break;


                    case "Instruments": //instruments
                        interestIcon.setImageResource(R.drawable.ic_instrument);
                        break;


                    case "Parenting and family": //parenting and family
                        interestIcon.setImageResource(R.drawable.ic_parenting_family);
                        break;


                    case "Occupation": //occupation
                        interestIcon.setImageResource(R.drawable.ic_occupation);
                        break;


                    case "Music Genres": //music genres
                        interestIcon.setImageResource(R.drawable.ic_music);
                        break;


                    case "Status": //status
                        interestIcon.setImageResource(R.drawable.ic_status);
                        break;


                    case "Extreme sports": //extreme sports
                        interestIcon.setImageResource(R.drawable.ic_extreme_sports);
                        break;


                    case "Neighborhood & Community": //neighborhood and community
                        interestIcon.setImageResource(R.drawable.ic_community);
                        break;


                    case "Faith and spirituality": //faith and spirituality
                        interestIcon.setImageResource(R.drawable.ic_faith);
                        break;



                    case "Fraternities and Sororities": //fraternities and sororities
                        interestIcon.setImageResource(R.drawable.ic_fraternity);
                        break;


                    case "Pets": //Pets
                        interestIcon.setImageResource(R.drawable.ic_pets_dog);
                        break;



                    case "Outdoors and exercise": //outdoors and exercise
                        interestIcon.setImageResource(R.drawable.ic_exercise);
                        break;


                    case "Politics": //Politics
                        interestIcon.setImageResource(R.drawable.ic_politics);
                        break;


                    case "Habits, hobbies and interests": //habits
                        interestIcon.setImageResource(R.drawable.ic_habits);
                        break;


                    case "Zodiac Signs": //zodiac signs
                        interestIcon.setImageResource(R.drawable.ic_zodiac);
                        break;


                    case "Art": //art
                        interestIcon.setImageResource(R.drawable.ic_art_copy);
                        break;


                    case "Language": //Language
                        interestIcon.setImageResource(R.drawable.ic_language);
                        break;


                    case "Charity": //Charity
                        interestIcon.setImageResource(R.drawable.ic_charity);
                        break;


                    case "Military": //Military
                        interestIcon.setImageResource(R.drawable.ic_millitary);
                        break;


                    case "Lifestyle Choices": //lifestyle choice
                        interestIcon.setImageResource(R.drawable.ic_lifestyle);
                        break;


                    case "Events": //Events
                        interestIcon.setImageResource(R.drawable.ic_events);
                        break;


                    case "Education": //Education
                        interestIcon.setImageResource(R.drawable.ic_education_interest);
                        break;


                    case "Ethnicity": //Ethnicity
                        interestIcon.setImageResource(R.drawable.ic_ethnicity);
                        break;

                    // The icon is not touched here, so an unmatched type keeps whatever image the
                    // view already holds, which for a reused holder is the icon of the row it
                    // showed before.
                    default:
                        break;
                }

            } catch (Exception error) {
                // Only printed; the row keeps whatever was set before the failure.
                error.printStackTrace();
            }
        }

    }
}
