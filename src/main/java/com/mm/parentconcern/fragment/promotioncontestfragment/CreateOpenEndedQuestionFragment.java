package com.mm.parentconcern.fragment.promotioncontestfragment;

import androidx.fragment.app.Fragment;

import com.mm.parentconcern.model.Contest;

/**
 * The open-ended question step of a new contest. It is the edit step run on a contest that has no
 * answer yet; Next leads to the prize step of the creation flow (CreatePrizeDescriptionFragment)
 * instead of the edit flow's.
 */
public class CreateOpenEndedQuestionFragment extends EditOpenEndedQuestionFragment {
    private Contest contest;

    @Override
    public void setContest(Contest contest) {
        super.setContest(contest);
        this.contest = contest;
    }

    @Override
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        // Only the edit prize step is swapped. The same contest and the same flags go to
        // CreatePrizeDescriptionFragment, and every other fragment passes through unchanged.
        if (fragment instanceof EditPrizeDescriptionFragment) {
            CreatePrizeDescriptionFragment prizeDescriptionFragment = new CreatePrizeDescriptionFragment();
            prizeDescriptionFragment.setContest(contest);
            fragment = prizeDescriptionFragment;
        }
        super.pushFragments(fragment, shouldAnimate, shouldAdd, tag);
    }
}
