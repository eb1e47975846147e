package com.mm.parentconcern.adapter.promotioncontestadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.promotioncontestfragment.MyContestListFragment;
import com.mm.parentconcern.model.Contest;
import com.mm.parentconcern.model.PrizeDescription;

import java.util.ArrayList;

/**
 * The contests the user created: image, name and first prize per card; a tap opens its details,
 * the more button its options and the share button its sharing.
 */
public class MyContestListAdapter extends RecyclerView.Adapter<MyContestListAdapter.ContestViewHolder> {
    MyContestListFragment mContext;
    private ArrayList<Contest> contestPageList;

    /**
     * Keeps the caller's list object instead of copying it. A null list makes getItemCount throw.
     */
    public MyContestListAdapter(MyContestListFragment context, ArrayList<Contest> contestList) {
        this.mContext = context;
        this.contestPageList = contestList;
    }

    /**
     * Swaps the backing list without notifying the RecyclerView. The caller must call a notify
     * method for the change to appear.
     */
    public void setContestListPage(ArrayList<Contest> contestList) {
        try {
            this.contestPageList = contestList;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ContestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contest_list_cell, parent, false);
        return new ContestViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContestViewHolder holder, int position) {
        try {
            // Holders are marked non-recyclable, so each bound row is not reused for another
            // position.
            holder.setIsRecyclable(false);
            holder.showDetails(contestPageList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return contestPageList.size();
    }


    class ContestViewHolder extends RecyclerView.ViewHolder {
        private ImageView image, moreBtn, shareBtn;
        private LinearLayout prizeBox;
        private TextView contestName, prize, amount, walletPoint;

        ContestViewHolder(View itemView) {
            super(itemView);
            moreBtn = itemView.findViewById(R.id.moreBtn);
            shareBtn = itemView.findViewById(R.id.shareBtn);
            walletPoint = itemView.findViewById(R.id.walletPoint);
            image = itemView.findViewById(R.id.image);
            contestName = itemView.findViewById(R.id.contestName);
            prize = itemView.findViewById(R.id.prize);
            amount = itemView.findViewById(R.id.amount);
            prizeBox = itemView.findViewById(R.id.prizeBox);
        }

        public void showDetails(Contest contest) {
            if (contest != null) {
                try {
                    String name = contest.getContestName();
                    // A null or empty name leaves the previous text in the TextView instead of
                    // clearing it.
                    if (name != null && !name.isEmpty()) {
                        contestName.setText(name);
                    }
                    String imgUrl = contest.getContestImage();
                    if (imgUrl != null && imgUrl.startsWith("http")) {
                        // Glide is tied to the fragment's lifecycle, so a pending load is
                        // cancelled when the fragment stops.
                        Glide.with(mContext).load(imgUrl).thumbnail(0.5f).into(image);
                    }

                    ArrayList<PrizeDescription> prizeList = contest.getPrizeList();
                    // Throws if getPrizeList() returns null. The outer catch then skips the click
                    // listeners for this card.
                    if (prizeList.size() > 0) {
                        // Only the first prize is shown on the card, and the box is hidden when
                        // its value is null or empty.
                        PrizeDescription prizeDescription = prizeList.get(0);
                        String prizeValue = prizeDescription.getPrizeValue();
                        if (prizeValue == null || prizeValue.equalsIgnoreCase("")) {
                            prizeBox.setVisibility(View.GONE);
                        } else {
                            amount.setText(prizeValue);
                            prizeBox.setVisibility(View.VISIBLE);
                        }
                    } else {
                        prizeBox.setVisibility(View.GONE);
                    }
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                mContext.showContestDetails(contest.getContestId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    moreBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mContext.showMoreDetails(getAdapterPosition());
                        }
                    });

                    shareBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mContext.showShareDetails(getAdapterPosition());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
