/*
 * Shows one onboarding page whose three buttons each open LoginActivity with an integer
 * "screenToGo" extra and then close the hosting activity. onCreateView inflates the page layout,
 * finds the buttons and binds them to the listener fields. Those fields already exist at that
 * point because field initializers run when the fragment is constructed. The explore and sign-up
 * buttons also report "ClickRegister" and "Track_Sign_Up_Start" events to three analytics
 * services. The login button only navigates.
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

public class OnBoardingFiveFragment extends Fragment {

    private TextView exploreAppBtn;
    private TextView signUpBtn;
    private TextView loginBtn;
    private View mView;
    private ScrollView scrollView;
    
    /**
     * Runs the same steps as signUpBtnListener except that it passes "screenToGo" = 2, so
     * LoginActivity can tell the two buttons apart only by this value.
     */
    View.OnClickListener exploreAppBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Reported before navigation starts, with an empty JSON payload.
                GlobalDataService.getInstance().hitApxorAnalytics("ClickRegister",new JSONObject());
                Intent mStartActivity = new Intent(getActivity(), LoginActivity.class);
                mStartActivity.putExtra("screenToGo", 2);
                startActivity(mStartActivity);
                // Called directly after startActivity so the slide-in/slide-out animation applies
                // to this launch.
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    
                // These two calls come after startActivity but before finish, while getActivity()
                // still returns the host.
                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(),"NoUser","Track_Sign_Up_Start"
                        ,"Slide Screen","General");
                // The value joins brand and model with " : ", e.g. brand "acme" and model "X1"
                // give "acme : X1".
                GlobalDataService.getInstance().hitAppsFlyerAnalytics(getActivity(),"device",
                        android.os.Build.BRAND+" : " + android.os.Build.MODEL, "Track_Sign_Up_Start", "OnBoarding Screen");
                // Finishing last removes the onboarding activity, so pressing back in
                // LoginActivity does not return here.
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
     * Passes "screenToGo" = 0 and, unlike the other two listeners, sends no analytics events.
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

        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself. The lookups below assume the layout defines all four ids; a missing one would
        // make its setOnClickListener call throw.
        mView = inflater.inflate(R.layout.fragment_onboarding_five, container, false);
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
