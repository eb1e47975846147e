package com.mm.parentconcern.fragment;

import com.mm.parentconcern.fragment.login.NewSignupFragment;

/**
 * Sign-up tab of the older LoginLandingFragment pager: the same entry to the sign-up screen as
 * NewSignupFragment.
 */
public class SignupOldFragment extends NewSignupFragment {
}
