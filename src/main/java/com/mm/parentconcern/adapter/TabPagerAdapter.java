package com.mm.parentconcern.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a tabbed screen (FragmentPagerAdapter: the pages' fragments are kept): each page is a
 * fragment with its tab title, in the order they are added.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragmentList = new ArrayList<>();
    private final List<String> titleList = new ArrayList<>();

    /**
     * behavior goes unchanged to FragmentPagerAdapter and decides which pages are resumed.
     */
    public TabPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    /**
     * The fragment and title lists are parallel and share one index. Pages added after attaching
     * need a notify call.
     */
    public void addFragment(Fragment fragment, String title) {
        fragmentList.add(fragment);
        titleList.add(title);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title at this position belongs to the fragment at the same index.
        return titleList.get(position);
    }
}
