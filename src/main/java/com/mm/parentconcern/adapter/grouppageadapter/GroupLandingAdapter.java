package com.mm.parentconcern.adapter.grouppageadapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.mm.parentconcern.adapter.TabPagerAdapter;

/**
 * Pages of the group members screen: All, Admins, Invited, Blocked.
 */
public class GroupLandingAdapter extends TabPagerAdapter {

    /**
     * All pages and titles come from TabPagerAdapter; behavior is passed to it unchanged.
     */
    public GroupLandingAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }
}
