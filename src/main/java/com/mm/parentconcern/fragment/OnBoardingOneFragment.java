/*
 * Presents one onboarding page where three buttons each start LoginActivity with their own
 * "screenToGo" integer and then finish the hosting activity. onCreateView inflates the page, finds
 * the buttons and wires them to listener fields that field initialization has already created.
 * Before leaving, the explore and sign-up listeners log "ClickRegister" plus "Track_Sign_Up_Start"
 * to three analytics services. The login listener logs nothing.
 */
package com.mm.parentconcern.fragment;

import android.content.Intent;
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

public class OnBoardingOneFragment extends Fragment {

    private TextView exploreAppBtn;
    private TextView signUpBtn;
    private TextView loginBtn;
    private View mView;
    private ScrollView scrollView;
    
    /**
     * Same sequence as signUpBtnListener except for the extra value 2, which is all LoginActivity
     * gets to tell the two buttons apart.
     */
    View.OnClickListener exploreAppBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Logged before anything is started, with an empty JSON payload.
                GlobalDataService.getInstance().hitApxorAnalytics("ClickRegister",new JSONObject());
                Intent mStartActivity = new Intent(getActivity(), LoginActivity.class);
                mStartActivity.putExtra("screenToGo", 2);
                startActivity(mStartActivity);
                // Has to come right after startActivity for the slide animations to apply to this
                // launch.
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    
                // Runs between startActivity and finish, while getActivity() still returns the
                // host.
                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(),"NoUser","Track_Sign_Up_Start"
                        ,"Slide Screen","General");
                // Brand and model joined by " : ", e.g. "acme" and "X1" become "acme : X1".
                GlobalDataService.getInstance().hitAppsFlyerAnalytics(getActivity(),"device",
                android.os.Build.BRAND+" : " + android.os.Build.MODEL, "Track_Sign_Up_Start", "OnBoarding Screen");
                // Finishing last drops the onboarding activity, so back from LoginActivity does
                // not come back here.
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
     
    View.OnClickListener signUpBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                GlobalDataService.getInstance().hitApxorAnalytics("ClickRegister",new JSONObject());
                Intent mStartActivity = new Intent(getActivity(), LoginActivity.class);
                mStartActivity.putExtra("screenToGo", 1);
                startActivity(mStartActivity);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    
                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(),"NoUser","Track_Sign_Up_Start"
                ,"Slide Screen","General");
                GlobalDataService.getInstance().hitAppsFlyerAnalytics(getActivity(),"device",
                        android.os.Build.BRAND+" : " + android.os.Build.MODEL, "Track_Sign_Up_Start", "OnBoarding Screen");
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
     
    
    /**
     * Passes "screenToGo" = 0 and sends no analytics, unlike the other two listeners.
     */
    View.OnClickListener loginBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent mStartActivity = new Intent(getActivity(), LoginActivity.class);
                mStartActivity.putExtra("screenToGo", 0);
                startActivity(mStartActivity);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                getActivity().finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        // attachToRoot is false since the fragment manager inserts the returned view into
        // container. All four ids are expected in this layout, or the matching setOnClickListener
        // call throws.
        mView = inflater.inflate(R.layout.fragment_onboarding_one, container, false);
        exploreAppBtn = mView.findViewById(R.id.exploreAppBtn);
        signUpBtn = mView.findViewById(R.id.signUpBtn);
        loginBtn = mView.findViewById(R.id.loginBtn);
        scrollView = mView.findViewById(R.id.scrollView);
        
        exploreAppBtn.setOnClickListener(exploreAppBtnListener);
        signUpBtn.setOnClickListener(signUpBtnListener);
        loginBtn.setOnClickListener(loginBtnListener);
        
        scrollView.post(new Runnable() {
            public void run() {
            }
        });
        
        return mView;
    }
}
