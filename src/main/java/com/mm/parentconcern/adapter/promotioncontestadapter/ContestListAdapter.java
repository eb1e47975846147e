/*
 * Shows contest cards with name, image and first prize value, and routes taps on a card, its more
 * button and its share button to three protected hook methods. The public constructor ties the
 * adapter to ContestListFragment, where a card tap opens that contest's details. The protected
 * constructor lets a subclass reuse the same cards for another fragment and override the hooks.
 */
package com.mm.parentconcern.adapter.promotioncontestadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.promotioncontestfragment.ContestListFragment;
import com.mm.parentconcern.model.Contest;
import com.mm.parentconcern.model.PrizeDescription;

import java.util.ArrayList;

public class ContestListAdapter extends RecyclerView.Adapter<ContestListAdapter.ContestViewHolder> {
    /**
     * Typed as Fragment so that the subclass constructor can accept any fragment;
     * showContestDetails casts it back to ContestListFragment.
     */
    Fragment mContext;
    private ArrayList<Contest> contestPageList;

    public ContestListAdapter(ContestListFragment context, ArrayList<Contest> contestList) {
        this.mContext = context;
        this.contestPageList = contestList;
    }

    /**
     * The same cards for another contest list; the subclass answers the card's taps.
     */
    protected ContestListAdapter(Fragment context, ArrayList<Contest> contestList) {
        this.mContext = context;
        this.contestPageList = contestList;
    }

    /** A tap on a card opens the contest's details in ContestListFragment. */
    protected void showContestDetails(String contestId) {
        ((ContestListFragment) mContext).showContestDetails(contestId);
    }

    /** The more button does nothing on this list. */
    protected void showMoreDetails(int position) {
    }

    /** The share button does nothing on this list. */
    protected void showShareDetails(int position) {
    }

    /**
     * Swaps the list reference without notifying RecyclerView, so the adapter must be told to
     * redraw after this call.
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
            // Marked not recyclable, so RecyclerView keeps this holder out of its pool and each
            // card starts from the layout's own defaults.
            holder.setIsRecyclable(false);
            // A failed bind is printed and leaves the card as inflated.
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
                    // An empty or null name leaves the layout's own text, and because cards are
                    // not recycled, no earlier contest's name can remain.
                    if (name != null && !name.isEmpty()) {
                        contestName.setText(name);
                    }
                    String imgUrl = contest.getContestImage();
                    // Only URLs starting with "http" are loaded, with a half-size thumbnail shown
                    // first; otherwise the image keeps the layout default.
                    if (imgUrl != null && imgUrl.startsWith("http")) {
                        Glide.with(mContext).load(imgUrl).thumbnail(0.5f).into(image);
                    }

                    // Only the first prize is shown, and a missing or empty value hides the whole
                    // prize box; a null prize list throws, and the catch then skips setting every
                    // tap listener.
                    ArrayList<PrizeDescription> prizeList = contest.getPrizeList();
                    if (prizeList.size() > 0) {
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
                                // The default hook casts the fragment to ContestListFragment; with
                                // the subclass constructor and no override, that cast throws and
                                // is printed here.
                                showContestDetails(contest.getContestId());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    moreBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // getAdapterPosition is read at tap time, so it follows the card's
                            // current place; it can be -1 (RecyclerView.NO_POSITION) while a
                            // layout is pending.
                            showMoreDetails(getAdapterPosition());
                        }
                    });

                    shareBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The same tap-time position rule applies to the share button.
                            showShareDetails(getAdapterPosition());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
