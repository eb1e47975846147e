/*
 * Builds a points and referral screen from two lists: a horizontal row driven by
 * MyPointCountAdapter and a vertical list driven by MyPointCountDetailsAdapter. Both adapters are
 * created with no arguments, so this fragment passes them no data; it only inflates the layout,
 * asks the host activity to adjust its bars, and wires the lists.
 */
package com.mm.parentconcern.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.MyPointCountAdapter;
import com.mm.parentconcern.adapter.MyPointCountDetailsAdapter;

public class MyReferralCountFragment extends TagsBaseFragment {
    private View mView;
    private RecyclerView getPointView, pointView;
    private SeekBar levelOneSeekbar,levelTwoSeekbar,levelThreeSeekbar,levelFourSeekbar;
    private CarouselLayoutManager carouselLayoutManager;

    /**
     * Android recreates fragments through a public no-argument constructor, so this must stay.
     */
    public MyReferralCountFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_my_referral_count, container, false);

        TagsActivity.showHideBar(true);
        TagsActivity.showTab(false, 0);

        getPointView = (RecyclerView) mView.findViewById(R.id.getPointView);
        pointView = (RecyclerView) mView.findViewById(R.id.pointView);

        // With reverseLayout set to true, the first item sits at the end edge and the row fills
        // toward the start, which is the right-to-left order in a left-to-right locale.
        getPointView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, true));
        getPointView.setAdapter(new MyPointCountAdapter());

        pointView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        pointView.setAdapter(new MyPointCountDetailsAdapter());

        return mView;
    }

}
