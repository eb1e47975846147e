package com.mm.parentconcern.fragment;

import com.mm.parentconcern.fragment.login.NewLoginFragment;

/**
 * Sign-in tab of the older LoginLandingFragment pager: the same phone and password sign-in as
 * NewLoginFragment.
 */
public class LoginFragment extends NewLoginFragment {
}
