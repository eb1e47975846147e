package com.mm.parentconcern.fragment;

/**
 * The profile editor under the name its callers push: the first commit's MyProfileEditFragment,
 * which nothing else opens.
 */
public class NewMyProfileEditFragment extends MyProfileEditFragment {
}
