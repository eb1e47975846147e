/*
 * Binds up to five interest entries into single-text cells, each showing the entry's getType
 * value. The list arrives through the two-argument constructor or setList and is read by position
 * on each bind.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.NewOtherUserDetailsFragment;
import com.mm.parentconcern.model.InterestList;

import java.util.ArrayList;

public class OtherUserShortInterestAdapter extends RecyclerView.Adapter<OtherUserShortInterestAdapter.ViewHolder> {
	private ArrayList<InterestList> list = new ArrayList<>();
	private NewOtherUserDetailsFragment newOtherUserDetailsFragment;

	public OtherUserShortInterestAdapter(NewOtherUserDetailsFragment newOtherUserDetailsFragment) {
		this.newOtherUserDetailsFragment = newOtherUserDetailsFragment;
	}

	public OtherUserShortInterestAdapter(NewOtherUserDetailsFragment newOtherUserDetailsFragment, ArrayList<InterestList> list) {
		this.newOtherUserDetailsFragment = newOtherUserDetailsFragment;
		this.list = list;
	}

	/**
	 * Replaces the list by reference without notifying, so the caller must trigger a redraw for
	 * new entries to appear.
	 */
	public void setList(ArrayList<InterestList> list) {
		this.list = list;
	}

	@Override
	public void onBindViewHolder(OtherUserShortInterestAdapter.ViewHolder holder, int position) {
		// An index past the list's end or any other failure is logged and leaves the cell
		// unchanged.
		try {
			holder.showDetails(list.get(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public OtherUserShortInterestAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mutual_interest_cell, parent, false);
		return new OtherUserShortInterestAdapter.ViewHolder(view);
	}

	@Override
	public int getItemCount() {

		// A list of 7 yields 5 rows and a list of 2 yields 2; a null list throws inside the try
		// and falls through to the return of 0.
		try {
			if (list.size() > 5) {
				return 5;
			} else {
				return list.size();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		TextView interestName;

		public ViewHolder(View itemView) {
			super(itemView);
			interestName = itemView.findViewById(R.id.interestName);
		}

		public void showDetails(InterestList interestList) {
			// A null entry skips the update, so the cell keeps the text from its previous bind.
			if (interestList != null) {
				try {
					interestName.setText(interestList.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
