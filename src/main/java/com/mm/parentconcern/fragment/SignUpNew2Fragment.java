/*
 * Shows an onboarding screen whose three buttons each open LoginActivity with a different integer
 * "screenToGo" extra (2, 1 or 0), slide it in from the right and finish the hosting activity, so
 * Back cannot return here. Two of the buttons also send the same sign-up-start events to the
 * analytics helpers on GlobalDataService; the third only navigates. When the view is created, the
 * scroll view is moved to its bottom.
 */
package com.mm.parentconcern.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.LoginActivity;
import com.mm.parentconcern.service.GlobalDataService;

import org.json.JSONObject;

public class SignUpNew2Fragment extends Fragment {

    /**
     * Root view inflated in onCreateView; the button and scroll view fields are looked up from it
     * and stay null before that call.
     */
    private View mView;
    private TextView exploreAppBtn, signUpBtn, loginBtn;
    private ScrollView scrollView;

    //----------------------
    // Fragment Events
    //----------------------

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_sign_up_new2, container, false);
        exploreAppBtn = (TextView) mView.findViewById(R.id.exploreAppBtn);
        signUpBtn = (TextView) mView.findViewById(R.id.signUpBtn);
        loginBtn = (TextView) mView.findViewById(R.id.loginBtn);
        scrollView = (ScrollView) mView.findViewById(R.id.scrollView);

        // The listener fields are set when the fragment is constructed, so they already exist when
        // they are attached here.
        exploreAppBtn.setOnClickListener(exploreAppBtnListener);
        signUpBtn.setOnClickListener(signUpBtnListener);
        loginBtn.setOnClickListener(loginBtnListener);

        // The scroll is posted rather than done at once, so it runs after the view is attached and
        // laid out, when the bottom of the content is known.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return mView;
    }

    //-----------------------
    // On Click Listeners
    //-----------------------

    View.OnClickListener exploreAppBtnListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // Apxor is logged before the navigation, and Firebase and AppsFlyer after it. Any
                // exception is printed and swallowed, so steps that already ran stay done and the
                // later ones are skipped.
                GlobalDataService.getInstance().hitApxorAnalytics("ClickRegister", new JSONObject());
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                // This screen sends only three values under this key: 2 here, 1 from the sign-up
                // button and 0 from the log-in button.
                loginIntent.putExtra("screenToGo", 2);
                startActivity(loginIntent);
                // The transition is set right after startActivity so that it applies to this
                // launch.
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), "NoUser", "Track_Sign_Up_Start", "Slide Screen", "General");
                // The device label joins brand and model with " : ", so brand X and model Y give
                // "X : Y".
                GlobalDataService.getInstance().hitAppsFlyerAnalytics(getActivity(), "device", Build.BRAND + " : " + Build.MODEL, "Track_Sign_Up_Start", "OnBoarding Screen");
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener signUpBtnListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                GlobalDataService.getInstance().hitApxorAnalytics("ClickRegister", new JSONObject());
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                // Same steps as the explore listener except for the extra value 1.
                loginIntent.putExtra("screenToGo", 1);
                startActivity(loginIntent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(), "NoUser", "Track_Sign_Up_Start", "Slide Screen", "General");
                GlobalDataService.getInstance().hitAppsFlyerAnalytics(getActivity(), "device", Build.BRAND + " : " + Build.MODEL, "Track_Sign_Up_Start", "OnBoarding Screen");
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener loginBtnListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                // The log-in path sends 0 and makes no analytics calls.
                loginIntent.putExtra("screenToGo", 0);
                startActivity(loginIntent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
