/*
 * Hosts the sign-in and sign-up screens as two tabs of a ViewPager, with the pages held by this
 * fragment's child fragment manager. It also sets shared static flags in Params. popupShowing is
 * reset, and LOGIN_POPUP is set from SIGN_UP, which also opens the Sign Up tab. After layout, a
 * posted task reaches into TabLayout internals by reflection to give each tab equal width and side
 * margins.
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

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mm.parentconcern.R;
import com.mm.parentconcern.adapter.ViewPagerAdapter;
import com.mm.parentconcern.lib.Params;

import java.lang.reflect.Field;

public class LoginLandingFragment extends Fragment {

    private View mView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    private SignupOldFragment signupOldFragment;
    private LoginFragment loginFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_login_landing, container, false);

        // The child fragment manager keeps the two pages nested inside this fragment's lifecycle.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager = (ViewPager) mView.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) mView.findViewById(R.id.tabs);

        signupOldFragment = new SignupOldFragment();
        loginFragment = new LoginFragment();

        Params.popupShowing = false;

        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(viewPager);

        // Posted so that it runs after the tab layout has created its tab views; called directly
        // here, there would be no children to adjust.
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
     * Walks the tab container (child 0 of the TabLayout) and each tab inside it, applying the
     * asset font to every TextView found. It must run after the adapter is set, because the tabs
     * exist only from then on.
     */
    private void changeTabsFont() {
        try {
            ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
            int tabsCount = vg.getChildCount();

            for (int j = 0; j < tabsCount; j++) {
                ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
                int tabChildsCount = vgTab.getChildCount();

                for (int i = 0; i < tabChildsCount; i++) {
                    View tabViewChild = vgTab.getChildAt(i);
                    if (tabViewChild instanceof TextView) {
                        Typeface customFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SFProText-SemiBold.ttf");
                        ((TextView) tabViewChild).setTypeface(customFont);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViewPager(ViewPager viewPager) {
        try {
            // The order of these calls sets the page indexes: 0 is Sign In and 1 is Sign Up.
            adapter.addFrag(loginFragment, "Sign In");
            adapter.addFrag(signupOldFragment, "Sign Up");
            viewPager.setAdapter(adapter);
            changeTabsFont();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads TabLayout's private "mTabStrip" field by reflection. If that field does not exist,
     * getDeclaredField throws, the catch logs it and the tabs keep their default look. Dip values
     * are converted with the system display metrics; for example, 10 dip at density 2.0 becomes 20
     * px on each side.
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        try {
            Class<?> tabLayout = tabs.getClass();
            Field tabStrip = tabLayout.getDeclaredField("mTabStrip");

            if (tabStrip != null) {
                tabStrip.setAccessible(true);
            }
            LinearLayout llTab = (LinearLayout) tabStrip.get(tabs);
            int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
            int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

            for (int i = 0; i < llTab.getChildCount(); i++) {
                View child = llTab.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // Width 0 with weight 1 makes every tab take an equal share of the strip, before
                // the margins are applied.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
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
