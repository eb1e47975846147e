package com.mm.parentconcern.fragment.newlogin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.adapter.NewUserLoggedInAdapter2;
import com.mm.parentconcern.fragment.login.NewLoginFragment;
import com.mm.parentconcern.lib.Params;
import com.mm.parentconcern.model.DummyUser;

import java.util.ArrayList;

/**
 * The sign-in screen pushed on its own into LoginActivity (from the sign-up screens, the account
 * popup and after a password reset), outside the landing pager: it shows a back arrow, its
 * accounts popup reports taps through NewUserLoggedInAdapter2, and "Sign up" opens the first
 * sign-up screen.
 */
public class NewLoginFragment2 extends NewLoginFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // backArrow and signUpBtn are set up by the superclass view, so they can only be used
        // after this call.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        backArrow.setVisibility(View.VISIBLE);
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    hideSoftKeyBoard();
                    getActivity().onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Replaces the superclass sign-up handler. The first sign-up screen goes on the back
        // stack, so Back returns here.
        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    hideSoftKeyBoard();
                    pushFragments(new CreateAccountFirstScreenFragment(), false, true, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The flag is set each time this view is created and is not cleared in this class.
        Params.IS_LOGIN = true;
        openAccountPopup();
        return view;
    }

    @Override
    protected RecyclerView.Adapter<?> createAccountAdapter(ArrayList<DummyUser> users) {
        return new NewUserLoggedInAdapter2(this, users);
    }
}
