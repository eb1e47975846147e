/*
 * Shows the unfriend pop-up by inflating its layout into the container, with no listeners or data
 * binding beyond what TagsBaseFragment provides.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.parentconcern.R;

public class UnfriendPopupFragment extends TagsBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unfriend_popup, container, false);
        return view;
    }
}
