/*
 * Shows a poll list with a create button. onCreateView inflates the layout and wires the button,
 * while onResume attaches a new LinearLayoutManager and a PollListAdapter owned by this fragment
 * each time the fragment resumes. pushFragments swaps the activity's realtabcontent container,
 * replacing the stack root when shouldAdd is false.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.adapter.promotioncontestadapter.PollListAdapter;
import com.mm.parentconcern.fragment.TagsBaseFragment;

public class PollListFragment extends TagsBaseFragment {
    private RecyclerView pollListRv;
    private PollListAdapter pollListAdapter;
    private LinearLayoutManager layoutManager;
    private ImageView createPollBtn;
    private LinearLayout noPollFound;
    private View mView;
    /**
     * This fragment itself, handed to the adapter as its owner.
     */
    private PollListFragment mContext;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_poll_list, container, false);
        mContext = this;
        pollListRv = mView.findViewById(R.id.pollListRv);
        noPollFound = mView.findViewById(R.id.noPollFound);
        createPollBtn = mView.findViewById(R.id.createPollBtn);
        createPollBtn.setOnClickListener(createPollBtnListener);
        return mView;
    }
    public void onResume() {
        super.onResume();
        try {
            // Set up in onResume rather than onCreateView, so every resume replaces the layout
            // manager and adapter and rebuilds the rows. pollListRv must already have been bound
            // in onCreateView.
            layoutManager = new LinearLayoutManager(getActivity());
            pollListAdapter = new PollListAdapter(mContext);
            pollListRv.setLayoutManager(layoutManager);
            pollListRv.setAdapter(pollListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    View.OnClickListener createPollBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    /**
     * Same replace-or-reset navigation as the other list screens: with shouldAdd the transaction
     * joins "tagActivityStack", and without it the back stack is cleared before the commit.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tagname) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, tagname);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void showPollDetails(int position) {

    }
}
