/*
 * Builds a tabbed landing screen whose ViewPager holds the Promotions, Contests and Jobs list
 * fragments, with a TabLayout bound to it. On creation it switches off the activity's bar and tab
 * through TagsActivity's static helpers and wires the header buttons. The logo restarts
 * TagsActivity in a fresh task, and the back arrow defers to the activity's back handling.
 * pushFragments replaces and pushAddFragments adds a fragment in the realtabcontent container.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.promotioncontestadapter.PromotionLandingAdapter;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.fragment.jobpagefragment.JobPostListFragment;

public class PromotionLandingFragment extends TagsBaseFragment {
    private View mView;
    private ViewPager viewpager;
    private TabLayout tabs;
    private ImageView backArrow,mainLogo,searchBtn,filterBtn;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_promotion_landing, container, false);
        // Both helpers are static, so they act on the running TagsActivity without a reference to
        // it.
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false,0);
        viewpager = mView.findViewById(R.id.viewpager);
        tabs = (TabLayout) mView.findViewById(R.id.tabs);
        backArrow = (ImageView) mView.findViewById(R.id.backArrow);
        mainLogo  = (ImageView) mView.findViewById(R.id.mainLogo);
        searchBtn  = (ImageView) mView.findViewById(R.id.searchBtn);
        filterBtn  = (ImageView) mView.findViewById(R.id.filterBtn);
        backArrow.setOnClickListener(backArrowClickListener);
        mainLogo.setOnClickListener(mainLogoClickListener);
        searchBtn.setOnClickListener(searchBtnListener);
        filterBtn.setOnClickListener(filterBtnListener);
        setupViewPager();
        return mView;
    }

    private void setupViewPager() {
        try {
            // Uses the child fragment manager because the pages are nested inside this fragment.
            // With BEHAVIOR_SET_USER_VISIBLE_HINT, pages that are not shown still resume and learn
            // their visibility through setUserVisibleHint.
            PromotionLandingAdapter pagerAdapter = new PromotionLandingAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT);

            PromotionListFragment promotionFragment= new PromotionListFragment();
            // Pages are registered in tab order: Promotions first, then Contests, then Jobs.
            pagerAdapter.addFragment(promotionFragment, "Promotions");

            ContestListFragment contestFragment= new ContestListFragment();
            pagerAdapter.addFragment(contestFragment, "Contests");

            JobPostListFragment jobFragment= new JobPostListFragment();
            pagerAdapter.addFragment(jobFragment, "Jobs");
            viewpager.setAdapter(pagerAdapter);

            // Must follow setAdapter, because TabLayout builds one tab per adapter page and takes
            // each label from the page title.
            tabs.setupWithViewPager(viewpager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    View.OnClickListener mainLogoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                Intent intent = new Intent(getActivity(), TagsActivity.class);
                // NEW_TASK combined with CLEAR_TASK discards every activity in the current task,
                // so the new TagsActivity becomes the only one.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                // Behaves like the system Back key, so it pops the fragment back stack or finishes
                // the activity.
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener filterBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    View.OnClickListener searchBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    /**
     * Replaces the fragment in the activity's realtabcontent. When shouldAdd is false the whole
     * back stack is popped first, so the new fragment becomes the root.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tagname) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tagname);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Unlike pushFragments, this adds the fragment on top of the current one instead of replacing
     * it, so the landing screen stays underneath. It also uses getFragmentManager(), the manager
     * that holds this fragment, rather than the activity's support manager.
     */
    public void pushAddFragments(TagsBaseFragment fragment, boolean setAnimate, boolean addStack, String tagName) {
        try {
            FragmentManager manager = getFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.realtabcontent, fragment, tagName);
            if (addStack) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {

                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
