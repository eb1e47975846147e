/*
 * Inflates the start-live layout and returns it with no further setup. It extends the platform's
 * android.app.Fragment, so it must be hosted by the framework fragment manager rather than the
 * AndroidX one.
 */
package com.mm.parentconcern.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.parentconcern.R;

public class startLiveFragment extends Fragment {

    private View mView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_start_live, container, false);
        return mView;
    }
}
