/*
 * Lists interest categories, one expandable header row per entry of list, inflated from
 * all_mutual_interest_header. Each bind sets the category name and attaches a tap handler that
 * expands or collapses the row and flips its arrow. It picks an icon in two steps: the exact
 * category name maps to an index, then the index maps to a drawable. Inside each row a nested
 * RecyclerView gets a fresh OtherUserAllInterestListAdapter built from the whole list plus the
 * row's position, which tells the nested adapter which category the row stands for.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.OtherUserAllInterestFragment;
import com.mm.parentconcern.model.InterestList;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

public class OtherUserAllInterestAdapter extends RecyclerView.Adapter<OtherUserAllInterestAdapter.ViewHolder> {

    /**
     * Supplies the Context for each nested layout manager and is handed down to every nested
     * adapter.
     */
    private OtherUserAllInterestFragment otherUserAllInterestFragment;
    /**
     * Entries in category order; its size sets the number of header rows, and the same list is
     * passed whole to each nested adapter.
     */
    private ArrayList<InterestList> list;

    public OtherUserAllInterestAdapter(OtherUserAllInterestFragment otherUserAllInterestFragment, ArrayList<InterestList> list) {
        // Stores references only, so later changes to the passed list show up on the next bind or
        // notify.
        this.otherUserAllInterestFragment = otherUserAllInterestFragment;
        this.list = list;
    }

    @NonNull
    @Override
    public OtherUserAllInterestAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_mutual_interest_header, parent, false);
        return new OtherUserAllInterestAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OtherUserAllInterestAdapter.ViewHolder holder, int position) {
        try {
            // Binding needs only the position; the holder reads the entry from the adapter's list.
            holder.showData(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // One header row per entry in list.
        return list.size();
    }

    /**
     * Non-static inner class, so showData reads list and otherUserAllInterestFragment from the
     * adapter. Its nested adapter and layout manager fields hold only the objects created by the
     * latest bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView interestName;
        ExpandableLayout interestLayout;
        ImageView artArrow, interestIcon;
        RecyclerView interestListView;
        RelativeLayout topBox;
        OtherUserAllInterestListAdapter otherUserAllInterestListAdapter;
        LinearLayoutManager linearLayoutManager;

        /**
         * Views are looked up once per holder and reused on every bind.
         */
        public ViewHolder(View view) {
            super(view);

            interestName = view.findViewById(R.id.interestName);
            interestListView = view.findViewById(R.id.interestListView);
            interestLayout = view.findViewById(R.id.interestLayout);
            artArrow = view.findViewById(R.id.artArrow);
            topBox = view.findViewById(R.id.topBox);
            interestIcon = view.findViewById(R.id.interestIcon);
        }

        public void showData(int position) {
            try {
                // A new layout manager and a new nested adapter are built on every bind, so a
                // recycled row never keeps the previous category's adapter.
                linearLayoutManager = new LinearLayoutManager(otherUserAllInterestFragment.getContext());
                // Tells the nested RecyclerView that adapter content changes do not change its own
                // size, so it can skip relaying itself out on updates.
                interestListView.setHasFixedSize(true);
                interestListView.setLayoutManager(linearLayoutManager);
                // The row position tells the nested adapter which category this row is; the full
                // list goes along with it.
                otherUserAllInterestListAdapter = new OtherUserAllInterestListAdapter(otherUserAllInterestFragment, position, list);
                otherUserAllInterestListAdapter.setList(list);
                interestListView.setAdapter(otherUserAllInterestListAdapter);
                otherUserAllInterestListAdapter.notifyDataSetChanged();

                // Sets the header text before the local String interestName below shadows this
                // TextView field for the rest of the method.
                interestName.setText(list.get(position).getType());

                // The expanded or collapsed state lives only in the ExpandableLayout view. The tap
                // toggles it and shows the up arrow when expanding and the down arrow when
                // collapsing.
                topBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (interestLayout.isExpanded()) {
                            interestLayout.collapse();
                            artArrow.setImageResource(R.drawable.ic_down_arrow);
                        } else {
                            interestLayout.expand();
                            artArrow.setImageResource(R.drawable.ic_up_arrow);
                        }
                    }
                });

                // Matching is exact and case-sensitive, so "art" or a name with a trailing space
                // finds no case. A null type throws inside the switch, and the catch then leaves
                // the icon unset.
                String interestName = list.get(position).getType();
                // -1 marks no match; it hits no case in the second switch, so no icon is set and
                // the view keeps the image it already had.
                int value = -1;
                switch (interestName) {
                    case "Art":
                        value = 0;
                        break;
                    case "Business":
                        value = 1;
                        break;
                    case "Charity":
                        value = 2;
                        break;
                    case "Education":
                        value = 3;
                        break;
                    case "Ethnicity":
                        value = 4;
                        break;
                    case "Events":
                        value = 5;
                        break;
                    case "Outdoors and exercise":
                        value = 6;
                        break;
                    case "Sports":
                        value = 7;
                        break;
                    case "Extreme sports":
                        value = 8;
                        break;
                    case "Fraternities and Sororities":
                        value = 9;
                        break;
                    case "Habits, hobbies and interests":
                        value = 10;
                        break;
                    case "Instruments":
                        value = 11;
                        break;
                    case "Language":
                        value = 12;
                        break;
                    case "Lifestyle Choices":
                        value = 13;
                        break;
                    case "Military":
                        value = 14;
                        break;
                    case "Music Genres":
                        value = 15;
                        break;
                    case "Occupation":
                        value = 16;
                        break;
                    case "Pets":
                        value = 17;
                        break;
                    case "Politics":
                        value = 18;
                        break;
                    case "Faith and spirituality":
                        value = 19;
                        break;
                    case "Status":
                        value = 20;
                        break;
                    case "Parenting and family":
                        value = 21;
                        break;
                    case "Zodiac Signs":
                        value = 22;
                        break;
                    case "Neighborhood & Community":
                        value = 23;
                        break;
                }
                // Maps the index to a drawable, e.g. "Pets" became 17 above and selects
                // ic_pets_dog. A category added to one switch needs a matching case in the other.
                switch (value) {
                    case 0:
                        interestIcon.setImageResource(R.drawable.ic_art_copy);
                        break;
                    case 1:
                        interestIcon.setImageResource(R.drawable.ic_business_copy);
                        break;
                    case 2:
                        interestIcon.setImageResource(R.drawable.ic_charity);
                        break;
                    case 3:
                        interestIcon.setImageResource(R.drawable.ic_education_interest);
                        break;
                    case 4:
                        interestIcon.setImageResource(R.drawable.ic_ethnicity);
                        break;
                    case 5:
                        interestIcon.setImageResource(R.drawable.ic_events);
                        break;
                    case 6:
                        interestIcon.setImageResource(R.drawable.ic_exercise);
                        break;
                    case 7:
                        interestIcon.setImageResource(R.drawable.ic_sports_copy);
                        break;
                    case 8:
                        interestIcon.setImageResource(R.drawable.ic_extreme_sports);
                        break;
                    case 9:
                        interestIcon.setImageResource(R.drawable.ic_fraternity);
                        break;
                    case 10:
                        interestIcon.setImageResource(R.drawable.ic_habits);
                        break;
                    case 11:
                        interestIcon.setImageResource(R.drawable.ic_instrument);
                        break;
                    case 12:
                        interestIcon.setImageResource(R.drawable.ic_language);
                        break;
                    case 13:
                        interestIcon.setImageResource(R.drawable.ic_lifestyle);
                        break;
                    case 14:
                        interestIcon.setImageResource(R.drawable.ic_millitary);
                        break;
                    case 15:
                        interestIcon.setImageResource(R.drawable.ic_music);
                        break;
                    case 16:
                        interestIcon.setImageResource(R.drawable.ic_occupation);
                        break;
                    case 17:
                        interestIcon.setImageResource(R.drawable.ic_pets_dog);
                        break;
                    case 18:
                        interestIcon.setImageResource(R.drawable.ic_politics);
                        break;
                    case 19:
                        interestIcon.setImageResource(R.drawable.ic_faith);
                        break;
                    case 20:
                        interestIcon.setImageResource(R.drawable.ic_status);
                        break;
                    case 21:
                        interestIcon.setImageResource(R.drawable.ic_parenting_family);
                        break;
                    case 22:
                        interestIcon.setImageResource(R.drawable.ic_zodiac);
                        break;
                    case 23:
                        interestIcon.setImageResource(R.drawable.ic_community);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
