/*
 * Displays one onboarding page in which each of three buttons launches LoginActivity with a
 * different "screenToGo" integer and then finishes the host activity. onCreateView inflates the
 * layout, looks up the buttons and attaches the listener fields. The fields are created during
 * construction, before onCreateView runs. Only the explore and sign-up listeners report events
 * ("ClickRegister" and "Track_Sign_Up_Start") to the three analytics services.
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

public class OnBoardingFourFragment extends Fragment {

    private TextView exploreAppBtn;
    private TextView signUpBtn;
    private TextView loginBtn;
    private View mView;
    private ScrollView scrollView;
    
    /**
     * Identical to signUpBtnListener apart from the extra value 2, which is the only thing
     * LoginActivity receives to distinguish them.
     */
    View.OnClickListener exploreAppBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Sent first, before any navigation, with an empty JSON object as payload.
                GlobalDataService.getInstance().hitApxorAnalytics("ClickRegister",new JSONObject());
                Intent mStartActivity = new Intent(getActivity(), LoginActivity.class);
                mStartActivity.putExtra("screenToGo", 2);
                startActivity(mStartActivity);
                // Must directly follow startActivity for the animation pair to apply to this
                // launch.
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    
                // Placed after startActivity and before finish, while the fragment is still
                // attached and getActivity() returns the host.
                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(),"NoUser","Track_Sign_Up_Start"
                        ,"Slide Screen","General");
                // Brand and model are joined with " : ", so "acme" and "X1" produce "acme : X1".
                GlobalDataService.getInstance().hitAppsFlyerAnalytics(getActivity(),"device",
                        android.os.Build.BRAND+" : " + android.os.Build.MODEL, "Track_Sign_Up_Start", "OnBoarding Screen");
                // Done last so the onboarding activity leaves the back stack and back from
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
     * Sends "screenToGo" = 0 with no analytics, unlike the other two listeners.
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

        // Inflated with attachToRoot false because the fragment manager attaches the returned
        // view. Each id must exist in this layout or the matching setOnClickListener call throws.
        mView = inflater.inflate(R.layout.fragment_onboarding_four, container, false);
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
