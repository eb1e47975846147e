/*
 * Renders one onboarding page in which three buttons each open LoginActivity with a distinct
 * "screenToGo" integer and then close the host activity. onCreateView inflates the layout, finds
 * the buttons and attaches the listener fields. Those fields were built at construction time, so
 * they are ready by then. The explore and sign-up paths additionally send "ClickRegister" and
 * "Track_Sign_Up_Start" to three analytics services; login only navigates.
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

public class OnBoardingThreeFragment extends Fragment {

    private TextView exploreAppBtn;
    private TextView signUpBtn;
    private TextView loginBtn;
    private View mView;
    private ScrollView scrollView;
    
    /**
     * Differs from signUpBtnListener only in passing 2, so this extra is LoginActivity's sole way
     * to distinguish the buttons.
     */
    View.OnClickListener exploreAppBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Fired before navigation, with an empty JSON object.
                GlobalDataService.getInstance().hitApxorAnalytics("ClickRegister",new JSONObject());
                Intent mStartActivity = new Intent(getActivity(), LoginActivity.class);
                mStartActivity.putExtra("screenToGo", 2);
                startActivity(mStartActivity);
                // Must immediately follow startActivity for the slide transition to take effect on
                // this launch.
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    
                // Comes after startActivity and before finish, while getActivity() is still
                // non-null.
                GlobalDataService.getInstance().hitFireBaseAnalytics(getActivity(),"NoUser","Track_Sign_Up_Start"
                        ,"Slide Screen","General");
                // Sends brand and model joined by " : ", e.g. "acme : X1".
                GlobalDataService.getInstance().hitAppsFlyerAnalytics(getActivity(),"device",
                        android.os.Build.BRAND+" : " + android.os.Build.MODEL, "Track_Sign_Up_Start", "OnBoarding Screen");
              // Called last so the onboarding activity is removed and back from LoginActivity does
              // not land here.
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
     * Sends "screenToGo" = 0 and no analytics, unlike the other two listeners.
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

        // Inflated without attaching because the fragment manager adds the returned view to
        // container. A missing id in this layout would make its setOnClickListener call throw.
        mView = inflater.inflate(R.layout.fragment_onboarding_three, container, false);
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
