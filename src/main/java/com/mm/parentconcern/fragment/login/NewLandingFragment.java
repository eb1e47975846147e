/*
 * Shows the first screen of the login flow, whose sign-in, sign-up and skip buttons each open
 * NewLoginLandingFragment on a different tab. One second after the view is built, a full-screen
 * disclosure popup appears if GlobalDataService reports it has not been accepted yet. Otherwise,
 * or once the user accepts it, any of the contacts and fine-location permissions not yet granted
 * are requested. Shared flags in Params are reset when the view is created, and each step catches
 * and prints its own exceptions instead of throwing them.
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
import android.os.CountDownTimer;
import android.os.Handler;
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

import com.mm.parentconcern.R;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.List;

public class NewLandingFragment extends Fragment {
    private View mView;
    private TextView loginBtn, signUpBtn, skipBtn, understandBtn, learnMoreBtn;
    private PopupWindow disclosurePopup;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_skip_login_landing, container, false);
        loginBtn = mView.findViewById(R.id.loginBtn);
        signUpBtn = mView.findViewById(R.id.signUpBtn);
        skipBtn = mView.findViewById(R.id.skipBtn);
        // Clears the shared popup flag and sets LOGIN_POPUP to the opposite of SIGN_UP, so with
        // SIGN_UP true the login popup flag becomes false.
        Params.popupShowing = false;
        Params.LOGIN_POPUP = !Params.SIGN_UP;

        loginBtn.setOnClickListener(loginBtnListener);
        signUpBtn.setOnClickListener(signUpBtnListener);
        skipBtn.setOnClickListener(skipBtnListener);

        // Waits 1000 ms before the disclosure check; the popup is anchored to mView through
        // showAtLocation, and that view must be attached to a window by the time it runs.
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

    /**
     * Picks the first-run path from the flag stored by GlobalDataService: show the disclosure when
     * it has not been accepted, otherwise go straight to the permission request.
     */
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
            // Dismisses a popup left over from an earlier call so that only one disclosure window
            // is ever showing.
            if (disclosurePopup != null)
                disclosurePopup.dismiss();
            disclosurePopup = new PopupWindow(getActivity());
            disclosurePopup.setContentView(popupView);
            understandBtn = popupView.findViewById(R.id.understandBtn);
            learnMoreBtn = popupView.findViewById(R.id.learnMoreBtn);
            // Full-screen, focusable and not closed by outside touches, so the user has to answer
            // through the popup's own buttons; the transparent background lets the layout draw its
            // own backdrop.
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
                        // Stores the accepted flag before anything else so the popup is not shown
                        // on the next launch, then closes it and moves on to the permission
                        // request.
                        GlobalDataService.getInstance().setDisclosureShown(getActivity(), true);
                        disclosurePopup.dismiss();
                        checkAllPermission();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Opens the privacy page in whatever app handles ACTION_VIEW and leaves the popup
            // open, so the user still has to accept it afterwards.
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

    /**
     * Collects only the permissions not yet granted and requests them together with code 107,
     * whose result goes to the activity; for example, contacts granted and location denied gives a
     * one-item list holding ACCESS_FINE_LOCATION. When both are already granted, nothing happens.
     */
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

                if (!permissionList.isEmpty())
                    ActivityCompat.requestPermissions(getActivity(), permissionList.toArray(new String[permissionList.size()]), 107);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same check as checkAllPermission but for contacts only, using request code 110 so a result
     * handler can tell the two requests apart.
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
     * Opens the tab host on tab 0, the sign-in page in NewLoginLandingFragment's adapter order,
     * and pushes it onto the back stack so Back returns to this screen.
     */
    View.OnClickListener loginBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                NewLoginLandingFragment newLoginLandingFragment = new NewLoginLandingFragment();
                newLoginLandingFragment.setPosition(0);
                pushFragments(newLoginLandingFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the tab host on tab 1, the sign-up page.
     */
    View.OnClickListener signUpBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                NewLoginLandingFragment newLoginLandingFragment = new NewLoginLandingFragment();
                newLoginLandingFragment.setPosition(1);
                pushFragments(newLoginLandingFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens the tab host on tab 2, the skip page.
     */
    View.OnClickListener skipBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                NewLoginLandingFragment newLoginLandingFragment = new NewLoginLandingFragment();
                newLoginLandingFragment.setPosition(2);
                pushFragments(newLoginLandingFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Adds the fragment on top of the loginViewHolder container under the tag "SignUp" instead of
     * replacing it, so this landing fragment stays underneath. With shouldAdd true the transaction
     * gets a back stack entry; with false the whole back stack is cleared first.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String TAG) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.loginViewHolder, fragment, "SignUp");
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                // popBackStack is queued on the same manager ahead of this commit, so the back
                // stack is emptied before the new fragment is added.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
