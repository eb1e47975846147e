package com.mm.parentconcern;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.TagsBaseFragment;

/**
 * Static notice screen with no logic of its own. It hides the tab bar when shown, like the other
 * redeem screens.
 */
public class CantRedeemPopupFragment extends TagsBaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cant_redeem_popup, container, false);
        TagsActivity.showTab(false, 0);
        return rootView;
    }
}
