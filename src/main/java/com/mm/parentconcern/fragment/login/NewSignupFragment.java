package com.mm.parentconcern.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.fragment.newlogin.CreateAccountFirstScreenFragment;

/**
 * Sign-up page (tab 1 of NewLoginLandingFragment). "Sign up with phone number" opens the first
 * sign-up screen (the phone number) in LoginActivity; "Sign in" switches to the sign-in tab.
 */
public class NewSignupFragment extends TagsBaseFragment {

    /**
     * Kept for the life of the fragment; onCreateView inflates a new one each time.
     */
    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_new_signup, container, false);
        TextView signUpBtn = mView.findViewById(R.id.signUpBtn);
        TextView loginBtn = mView.findViewById(R.id.loginBtn);
        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left,
                            R.anim.enter_from_left, R.anim.exit_to_right);
                    // Replaces the landing pages inside loginViewHolder; the tag "SignUp" lets the
                    // sign-up screen be found later by tag.
                    ft.replace(R.id.loginViewHolder, new CreateAccountFirstScreenFragment(), "SignUp");
                    // The back-stack entry makes Back return to this page, playing the reverse
                    // pair enter_from_left / exit_to_right.
                    ft.addToBackStack("LoginStack").commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Static call: moves the landing pager to position 0, the sign-in tab, without
                // opening a new screen.
                NewLoginLandingFragment.setCurrentPosition(0);
            }
        });
        return mView;
    }
}
