package com.mm.parentconcern.adapter.promotioncontestadapter;

import com.mm.parentconcern.fragment.promotioncontestfragment.MyContestListFragment;
import com.mm.parentconcern.model.Contest;

import java.util.ArrayList;

/**
 * The contests the user created: ContestListAdapter's cards (image, name and first prize), where a
 * tap opens its details, the more button its options and the share button its sharing.
 */
public class MyContestListAdapter extends ContestListAdapter {
    private final MyContestListFragment host;

    public MyContestListAdapter(MyContestListFragment context, ArrayList<Contest> contestList) {
        super(context, contestList);
        // host is the same fragment given to the superclass, kept with its own type so its screens
        // can be opened.
        this.host = context;
    }

    /**
     * ContestListAdapter decides when these hooks fire; each one only passes the id or row
     * position on to the fragment.
     */
    @Override
    protected void showContestDetails(String contestId) {
        host.showContestDetails(contestId);
    }

    @Override
    protected void showMoreDetails(int position) {
        host.showMoreDetails(position);
    }

    @Override
    protected void showShareDetails(int position) {
        host.showShareDetails(position);
    }
}
