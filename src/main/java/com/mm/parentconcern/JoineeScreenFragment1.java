/*
 * Shows a fragment whose view is only the inflated fragment_joinee_screen1 layout, with no
 * listeners, data or state of its own.
 */
package com.mm.parentconcern;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.parentconcern.fragment.TagsBaseFragment;

public class JoineeScreenFragment1 extends TagsBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_joinee_screen1, container, false);

        return view;
    }

}
