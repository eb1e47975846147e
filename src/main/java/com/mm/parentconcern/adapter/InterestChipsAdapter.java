/*
 * Shows as chips the selected entries of one interest category from a list of InterestList. The
 * category index is fixed in the constructor. Both the item count and each chip's text come from
 * that category's getSelected() list. showData sets text only when the category type matches one
 * of its listed names exactly, so a chip in any other category keeps the text it had before.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.model.InterestList;

import java.util.ArrayList;

public class InterestChipsAdapter extends RecyclerView.Adapter<InterestChipsAdapter.ViewHolder> {
    /**
     * Categories are kept by reference, so changes to the chosen category's selected list show up
     * after a notify.
     */
    private ArrayList<InterestList> list;
    /**
     * Index of the category in list; the position parameters in onBindViewHolder and showData hide
     * it, which is why showData uses InterestChipsAdapter.this.position.
     */
    private int position;


    public InterestChipsAdapter(int position, ArrayList<InterestList> list) {
        //position of the interest category whose selections are shown
        this.position = position;
        this.list = list;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflating recycler item view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.chips_layout, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        //displaying the selected interest as a chip
        try {
            // Binds the chip at this index in the selected list; exceptions are logged and the
            // chip is left as it was.
            holder.showData(position);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        // Count is the size of the chosen category's selected list, for example 3 for
        // ["Dogs","Cats","Fish"]. A bad category index or a null selected list throws here, and
        // nothing catches it.
        return (list.get(position)).getSelected().size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView interestName;

        public ViewHolder(View view) {
            super(view);
            interestName = view.findViewById(R.id.interestName);

        }

        /**
         * Every case does the same thing, so the switch only limits which category names get text.
         * For type "Pets" with selected ["Dogs","Cats"], position 1 shows "Cats". A null type
         * throws in the switch; the exception is caught and no text is set.
         */
        public void showData(int position) {
            try {
                switch (list.get(InterestChipsAdapter.this.position).getType()) {
                    // Matching is exact and case-sensitive, so "art" or "Art " falls through with
                    // no text set.
                    case "Art":
                        interestName.setText(list.get(InterestChipsAdapter.this.position).getSelected().get(position));
                        break;
                    case "Business":
                        interestName.setText(list.get(InterestChipsAdapter.this.position).getSelected().get(position));
                        break;
                    case "Charity":
                        interestName.setText(list.get(InterestChipsAdapter.this.position).getSelected().get(position));
                        break;
                    case "Education":
                        interestName.setText(list.get(InterestChipsAdapter.this.position).getSelected().get(position));
                        break;
                    case "Ethnicity":
                        interestName.setText(list.get(InterestChipsAdapter.this.position).getSelected().get(position));
                        break;
                    case "Events":
                        interestName.setText(list.get(InterestChipsAdapter.this.position).getSelected().get(position));
                        break;
                    case "Outdoors and exercise":
                        interestName.setText(list.get(InterestChipsAdapter.this.position).getSelected().get(position));
                        break;
                    case "Sports":
                        interestName.setText(list.get(InterestChipsAdapter.this.position).getSelected().get(position));
                        break;
                    case "Extreme sports":
                        interestName.setText(list.get(InterestChipsAdapter.this.position).getSelected().get(position));
                        break;
                    case "Fraternities and Sororities":
                        interestName.setText(list.get(InterestChipsAdapter.this.position).getSelected().get(position));
                        break;
                    case "Habits, hobbies and interests":
                        interestName.setText(list.get(InterestChipsAdapter.this.position).getSelected().get(position));
                        break;
                    case "Instruments":
                        interestName.setText(list.get(InterestChipsAdapter.this.position).getSelected().get(position));
                        break;
                    case "Language":
                        interestName.setText(list.get(InterestChipsAdapter.this.position).getSelected().get(position));
                        break;
                    // Names need their exact capitals and spacing; "Lifestyle choices" would not
                    // match this case.
                    case "Lifestyle Choices":
                        interestName.setText(list.get(InterestChipsAdapter.this.position).getSelected().get(position));
                        break;
                    case "Military":
                        interestName.setText(list.get(InterestChipsAdapter.this.position).getSelected().get(position));
                        break;
                    case "Music Genres":
                        interestName.setText(list.get(InterestChipsAdapter.this.position).getSelected().get(position));
                        break;
                    case "Occupation":
                        interestName.setText(list.get(InterestChipsAdapter.this.position).getSelected().get(position));
                        break;
                    case "Pets":
                        interestName.setText(list.get(InterestChipsAdapter.this.position).getSelected().get(position));
                        break;
                    case "Politics":
                        interestName.setText(list.get(InterestChipsAdapter.this.position).getSelected().get(position));
                        break;
                    case "Faith and spirituality":
                        interestName.setText(list.get(InterestChipsAdapter.this.position).getSelected().get(position));
                        break;
                    case "Status":
                        interestName.setText(list.get(InterestChipsAdapter.this.position).getSelected().get(position));
                        break;
                    case "Parenting and family":
                        interestName.setText(list.get(InterestChipsAdapter.this.position).getSelected().get(position));
                        break;
                    case "Zodiac Signs":
                        interestName.setText(list.get(InterestChipsAdapter.this.position).getSelected().get(position));
                        break;
                    // Last listed name; a type not listed here, such as "Travel", leaves the
                    // reused chip showing its previous text.
                    case "Neighborhood & Community":
                        interestName.setText(list.get(InterestChipsAdapter.this.position).getSelected().get(position));
                        break;
                }
            } catch (Exception e) {
                // Failures are only logged, so a bad index leaves the chip's previous text in
                // place.
                e.printStackTrace();
            }
        }
    }
}
