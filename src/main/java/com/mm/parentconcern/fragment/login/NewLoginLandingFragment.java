/*
 * Hosts the sign-in, sign-up and skip pages in a ViewPager and opens on whichever tab setPosition
 * chose before the view was created. It runs the same one-second-delayed disclosure and permission
 * flow as the landing screen. When both permissions are already granted, it asks the sign-in page
 * to open its account popup. The pager is kept in a static field so static methods can read or
 * move the current tab from other classes, and page changes write Params.IS_LOGIN, which is true
 * only on tab 0.
 */
package com.mm.parentconcern.fragment.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.mm.parentconcern.R;
import com.mm.parentconcern.adapter.ViewPagerAdapter;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.List;

public class NewLoginLandingFragment extends Fragment {

    private TextView understandBtn, learnMoreBtn;
    private PopupWindow disclosurePopup;
    private View mView;
    /**
     * Static, so setCurrentPosition and getCurrentPosition act on the pager of whichever instance
     * most recently created its view.
     */
    private static ViewPager viewPager;
    private SkipLoginFragment skipLoginFragment;
    private NewLoginFragment loginFragment;
    private NewSignupFragment signupFragment;
    private ViewPagerAdapter adapter ;
    /**
     * Read only in onCreateView and 0 unless setPosition was called, so by default the pager opens
     * on the sign-in page.
     */
    private int currentTabPosition;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_new_login_landing, container, false);
        // The adapter uses the child fragment manager, so the three page fragments belong to this
        // fragment rather than to the activity.
        adapter = new ViewPagerAdapter(getChildFragmentManager());
        viewPager = mView.findViewById(R.id.viewpager);
        // A new set of page fragments is created on each onCreateView; loginFragment is the
        // instance that checkAllPermission later calls into.
        signupFragment = new NewSignupFragment();
        loginFragment = new NewLoginFragment();
        skipLoginFragment = new SkipLoginFragment();
        Params.popupShowing = false;
        // The adapter has to be attached first; on a pager without pages the following
        // setCurrentItem has nothing to select.
        setupViewPager(viewPager);
        setCurrentPosition(currentTabPosition);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    setDisclosurePopup();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, 1000);
        return mView;
    }

    private void setDisclosurePopup() {
        try {
            if (!GlobalDataService.getInstance().isDisclosureShown(getActivity()))
                openDisclosurePopup();
            else
                checkAllPermission();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openDisclosurePopup() {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.popup_disclosure, null);
            if (disclosurePopup != null)
                disclosurePopup.dismiss();
            disclosurePopup = new PopupWindow(getActivity());
            disclosurePopup.setContentView(popupView);
            understandBtn = popupView.findViewById(R.id.understandBtn);
            learnMoreBtn = popupView.findViewById(R.id.learnMoreBtn);
            disclosurePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            disclosurePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            disclosurePopup.setFocusable(true);
            disclosurePopup.setOutsideTouchable(false);
            disclosurePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            disclosurePopup.showAtLocation(mView, Gravity.NO_GRAVITY, 0, 0);
            understandBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        GlobalDataService.getInstance().setDisclosureShown(getActivity(), true);
                        disclosurePopup.dismiss();
                        checkAllPermission();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            learnMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        String url = "https://www.parentapp.example/privacy-policy/";
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        getActivity().startActivity(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkAllPermission() {
        try {
            if (getActivity() != null) {
                int contactPermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
                int locationPermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);

                List<String> permissionList = new ArrayList<>();
                if (contactPermissionCheck != PackageManager.PERMISSION_GRANTED)
                    permissionList.add(Manifest.permission.READ_CONTACTS);
                if (locationPermissionCheck != PackageManager.PERMISSION_GRANTED)
                    permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);

                // When nothing is left to request, the sign-in page opens its account popup right
                // away. When a request is made, this call is skipped here.
                if (!permissionList.isEmpty())
                    ActivityCompat.requestPermissions(getActivity(), permissionList.toArray(new String[permissionList.size()]), 107);
                else
                    loginFragment.openAccountPopup();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Contacts-only variant using request code 110; unlike checkAllPermission it does nothing more
     * when the permission is already granted.
     */
    private void checkAndRequestPermissions() {
        try {
            if (getActivity() != null) {
                int contactPermissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
                List<String> permissionList = new ArrayList<>();
                if (contactPermissionCheck != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(Manifest.permission.READ_CONTACTS);
                }
                if (!permissionList.isEmpty()) {
                    ActivityCompat.requestPermissions(getActivity(), permissionList.toArray(new String[permissionList.size()]), 110);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before the view is created, as the landing buttons do. A later call only
     * updates the field and does not move an existing pager.
     */
    public void setPosition(int position) {
        currentTabPosition = position;
    }

    /**
     * Does nothing when no pager has been created yet; otherwise it switches the most recently
     * created pager to the given page.
     */
    public static void setCurrentPosition(int position) {
        try {
            if (viewPager != null)
                viewPager.setCurrentItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns -1 when no pager exists, because the null dereference is caught and reported instead
     * of being thrown.
     */
    public static int getCurrentPosition() {
        try {
            return viewPager.getCurrentItem();
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * The order of the addFrag calls fixes the page indices: 0 sign in, 1 sign up, 2 skip. These
     * are the positions the landing screen passes to setPosition.
     */
    private void setupViewPager(ViewPager viewPager) {
        try {
            adapter.addFrag(loginFragment, "Sign In");
            adapter.addFrag(signupFragment, "Sign Up");
            adapter.addFrag(skipLoginFragment, "Skip");
            viewPager.setAdapter(adapter);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    // i is the left-most page in view, so a swipe from tab 0 toward tab 1 keeps
                    // IS_LOGIN true until page 1 settles, while a swipe from tab 1 back toward tab
                    // 0 sets it true as soon as page 0 appears.
                    boolean isLogin;
                    if(i == 0)
                        isLogin = true;
                    else
                        isLogin = false;
                    try {
                        Params.IS_LOGIN = isLogin;
                        Log.d("POSITION_CLICK", "onPageScrolled:21 " + i);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageSelected(int i) {
                    // Sets the flag once a page is chosen: true for page 0 and false for pages 1
                    // and 2.
                    boolean isLogin;
                    if(i == 0)
                        isLogin = true;
                    else
                        isLogin = false;
                    try {
                        Params.IS_LOGIN = isLogin;
                        Log.d("POSITION_CLICK", "onPageScrolled:22 " + i);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the fragment over loginViewHolder under the tag "SignUp". With shouldAdd true it
     * records a back stack entry; otherwise it queues a full back stack pop ahead of the commit.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String TAG) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.loginViewHolder, fragment, "SignUp");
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

}
