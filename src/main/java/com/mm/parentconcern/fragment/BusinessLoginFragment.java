package com.mm.parentconcern.fragment;

import com.mm.parentconcern.fragment.login.NewLoginFragment;

/**
 * Sign In tab (index 0) of BusinessLoginLandingFragment. A business user signs in with the same
 * account (phone number, country code and password, "LYKUser/SignIn_2_0") as on the app's own
 * sign-in page, so the tab is that page.
 */
public class BusinessLoginFragment extends NewLoginFragment {
}
