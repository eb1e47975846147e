/*
 * Shows a three-column grid of mixed content items and opens a channel, movie or radio screen in
 * R.id.realtabcontent. setContentList should run before onResume, which rebuilds the adapter from
 * the stored list each time. The open methods ignore a null input, create the target fragment,
 * pass it its data and push it onto the back stack so that Back returns to this grid.
 */
package com.mm.parentconcern.fragment.lyktheaterfragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.adapter.lyktheateradapter.ContentAdapter;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.model.Channel;
import com.mm.parentconcern.model.Movie;

import java.util.ArrayList;

public class ContentFragment extends TagsBaseFragment {

    /**
     * This fragment itself, handed to ContentAdapter.
     */
    private ContentFragment mContext;
    private RecyclerView contentView;
    private ContentAdapter contentAdapter;
    private ImageView backArrow, searchBtn, filterBtn;
    private View mView;
    /**
     * Starts empty, so resuming before setContentList shows an empty grid rather than failing.
     */
    private ArrayList<Object> contentList = new ArrayList<>();

    public void setContentList(ArrayList<Object> contentList) {
        try {
            this.contentList = contentList;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_content, container, false);
        mContext = this;
        // Runs whenever the view is recreated, including on return from a pushed screen, so a
        // landscape orientation set there does not carry over.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        contentView = mView.findViewById(R.id.contentView);
        backArrow = mView.findViewById(R.id.backArrow);
        searchBtn = mView.findViewById(R.id.searchBtn);
        filterBtn = mView.findViewById(R.id.filterBtn);

        backArrow.setOnClickListener(backArrowClickListener);
        searchBtn.setOnClickListener(searchBtnListener);
        filterBtn.setOnClickListener(filterBtnListener);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new adapter on every resume picks up any list stored by setContentList since the last
        // resume.
        contentAdapter = new ContentAdapter(mContext, contentList);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        contentView.setLayoutManager(gridLayoutManager);
        contentView.setAdapter(contentAdapter);
    }

    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // The keyboard is hidden before the back press, so it does not remain open over
                // the previous screen.
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener filterBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    View.OnClickListener searchBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    /**
     * Shows the channel's stream screen; shouldAdd true keeps this grid on the back stack.
     */
    public void openChannel(Channel channel) {
        if (channel != null)
        {
            try
            {
                ChannelsVideoFragment channelsVideoFragment = new ChannelsVideoFragment();
                channelsVideoFragment.setChannel(channel);

                pushFragments(channelsVideoFragment, false, true, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void openMovie(Movie movie) {
        if (movie != null)
        {
            try
            {
                MoviesVideoFragment moviesVideoFragment = new MoviesVideoFragment();
                moviesVideoFragment.setMovie(movie);

                pushFragments(moviesVideoFragment, false, true, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only name is checked, so a null url is still passed on to the radio screen.
     */
    public void openRadio(String name, String url) {
        if (name != null)
        {
            try
            {
                RadiosAudioFragment radiosAudioFragment = new RadiosAudioFragment();
                radiosAudioFragment.setRadioDetails(name, url);

                pushFragments(radiosAudioFragment, false, true, null);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces R.id.realtabcontent. shouldAdd true records the change under "tagActivityStack".
     * shouldAdd false first empties the whole back stack, making the new fragment the root.
     * shouldAnimate is not read.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {

        try {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tag);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry.
                fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
