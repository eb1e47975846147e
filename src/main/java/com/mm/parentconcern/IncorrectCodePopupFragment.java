/*
 * Shows a static popup built from the incorrect-code layout and hides the TagsActivity tab bar
 * while it is open; there are no listeners or other behavior.
 */
package com.mm.parentconcern;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.TagsBaseFragment;

public class IncorrectCodePopupFragment extends TagsBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_incorrect_code_popup, container, false);
        TagsActivity.showTab(false, 0);

        return rootView;
    }
}
