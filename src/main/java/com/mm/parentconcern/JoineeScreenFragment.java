/*
 * Inflates the joinee screen layout and returns it as the fragment's view, with no listeners, data
 * or other behavior of its own.
 */
package com.mm.parentconcern;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.parentconcern.fragment.TagsBaseFragment;

public class JoineeScreenFragment extends TagsBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_joinee_screen, container, false);

        return rootView;
    }
}
