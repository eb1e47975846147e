/*
 * Shows one onboarding page with three buttons, each launching LoginActivity with its own
 * "screenToGo" integer before finishing the host activity. onCreateView inflates the layout,
 * resolves the buttons and binds them to listener fields. Those fields already exist because they
 * are initialized at construction. The explore and sign-up listeners also report "ClickRegister"
 * and "Track_Sign_Up_Start" to three analytics services, while the login listener reports nothing.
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

public class OnBoardingTwoFragment extends Fragment {

    private TextView exploreAppBtn;
    private TextView signUpBtn;
    private TextView loginBtn;
    private View mView;
    private ScrollView scrollView;
    
    /**
     * Does exactly what signUpBtnListener does except for the value 2, the only signal
     * LoginActivity has to separate the two buttons.
     */
    View.OnClickListener exploreAppBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Reported ahead of navigation, with an empty JSON payload.
                GlobalDataService.getInstance().hitApxorAnalytics("ClickRegister",new JSONObject());
                Intent mStartActivity = new Intent(getActivity(), LoginActivity.class);
                mStartActivity.putExtra("screenToGo", 2);
                startActivity(mStartActivity);
                // Placed right after startActivity so the slide animations apply to this launch.
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    
                // Executed after startActivity and before finish, while getActivity() still
                // returns the host.
                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(),"NoUser","Track_Sign_Up_Start"
                        ,"Slide Screen","General");
                // Uses brand and model joined by " : "; "acme" with "X1" gives "acme : X1".
                GlobalDataService.getInstance().hitAppsFlyerAnalytics(getActivity(),"device",
                        android.os.Build.BRAND+" : " + android.os.Build.MODEL, "Track_Sign_Up_Start", "OnBoarding Screen");
                // Finishing at the end drops onboarding from the back stack, so back from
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
     * Passes "screenToGo" = 0 and logs no analytics, unlike the other two listeners.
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

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        // Each of the four ids must exist in this layout, or its setOnClickListener call throws.
        mView = inflater.inflate(R.layout.fragment_onboarding_two, container, false);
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
