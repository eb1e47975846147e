package com.mm.parentconcern.adapter.promotioncontestadapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.mm.parentconcern.adapter.TabPagerAdapter;

/**
 * Pages of the promotions hub: Promotions, Contests, Jobs.
 */
public class PromotionLandingAdapter extends TabPagerAdapter {

    /**
     * fm and behavior go straight to TabPagerAdapter; this class adds nothing of its own.
     */
    public PromotionLandingAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }
}
