/*
 * Hosts the business sign-in and sign-up screens as two tabs of a ViewPager, with Sign In at index
 * 0 and Sign Up at index 1. onCreateView creates the adapter and both child fragments, links the
 * TabLayout, fills the pager, and posts a pass that adds side margins to each tab. The shared
 * Params.SIGN_UP flag picks the opening tab, and Params.LOGIN_POPUP is set to its opposite value.
 */
package com.mm.parentconcern.fragment;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mm.parentconcern.R;
import com.mm.parentconcern.adapter.ViewPagerAdapter;
import com.mm.parentconcern.lib.Params;

import java.lang.reflect.Field;

public class BusinessLoginLandingFragment extends Fragment {
    private View mView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private BusinessSignUpFragment businessSignUpFragment;
    private BusinessLoginFragment businessLoginFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_login_landing_business, container, false);

        // The child fragment manager ties both pages to this fragment's lifecycle.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager = mView.findViewById(R.id.viewpager);
        tabLayout = mView.findViewById(R.id.tabs);
        businessSignUpFragment = new BusinessSignUpFragment();
        businessLoginFragment = new BusinessLoginFragment();
        // The pager has no adapter yet at this point; TabLayout listens for adapter changes, so
        // its tabs are built when setupViewPager sets the adapter.
        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(viewPager);
        // Posted so the margins are applied after the tab views exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    setIndicator(tabLayout, 10, 10);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // Index 1 is Sign Up because of the order in which setupViewPager adds the pages.
        if (Params.SIGN_UP) {
            Params.LOGIN_POPUP = false;
            viewPager.setCurrentItem(1);
        } else {
            Params.LOGIN_POPUP = true;
        }

        return mView;
    }

    /**
     * Assumes the TabLayout's first child is the tab strip and that each strip child is a tab
     * ViewGroup. Every TextView directly inside a tab gets the semi-bold font, which is loaded
     * again for each TextView. A failed cast is printed and leaves the default font.
     */
    private void changeTabsFont() {
        try{
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            int tabsCount = vg.getChildCount();
            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                int tabChildsCount = vgTab.getChildCount();
                for (int i = 0; i < tabChildsCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);

                    if (tabViewChild instanceof TextView) {
                        Typeface SF_PRO_TEXT_SEMI_BOLD = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SFProText-SemiBold.ttf");
                        ((TextView) tabViewChild).setTypeface(SF_PRO_TEXT_SEMI_BOLD);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    ViewPagerAdapter adapter;

    private void setupViewPager(ViewPager viewPager) {
        try {
            // The add order sets the page indices. changeTabsFont runs after setAdapter because
            // the tab views exist only once the adapter is set.
            adapter.addFrag(businessLoginFragment, "Sign In");
            adapter.addFrag(businessSignUpFragment, "Sign Up");
            viewPager.setAdapter(adapter);
            changeTabsFont();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads TabLayout's private mTabStrip field by reflection; if that field does not exist,
     * getDeclaredField throws and the catch leaves the tabs unchanged. Each tab gets zero padding,
     * an equal weight of 1 across the strip, and the given side margins.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        try {
            Class<?> tabLayoutClass = tabs.getClass();
            Field tabStrip = null;
            tabStrip = tabLayoutClass.getDeclaredField("mTabStrip");
            if (tabStrip != null) {
                tabStrip.setAccessible(true);
            }
            LinearLayout llTab = null;

            llTab = (LinearLayout) tabStrip.get(tabs);

            // Converts dp to pixels with the system display metrics, for example 10 dp at density
            // 2.0 gives 20 px, truncated by the int cast.
            int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
            int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                params.leftMargin = left;
                params.rightMargin = right;
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
