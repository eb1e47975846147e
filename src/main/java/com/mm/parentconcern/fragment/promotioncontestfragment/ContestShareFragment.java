/*
 * Shows the contest share screen and hides the activity's bar and tab strip while it is open. The
 * back arrow and the back text share one listener. That listener sends a back press to the static
 * TagsActivity instance and then hides the soft keyboard.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.TagsBaseFragment;

public class ContestShareFragment extends TagsBaseFragment {

    private View mView;
    private RelativeLayout shareBtn;
    private ImageView backArrow;
    private ImageView searchBtn;
    private TextView backBtn;
    private RecyclerView listMembers;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_contest_share, container, false);
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false,0);
        backArrow = mView.findViewById(R.id.backArrow);
        searchBtn = mView.findViewById(R.id.searchBtn);
        shareBtn = mView.findViewById(R.id.shareBtn);
        backBtn = mView.findViewById(R.id.backBtn);
        listMembers = mView.findViewById(R.id.listMembers);

        //listeners
        backArrow.setOnClickListener(backArrowClickListener);
        // The text button reuses the arrow's listener so both controls behave identically.
        backBtn.setOnClickListener(backArrowClickListener);
        searchBtn.setOnClickListener(searchBtnListener);
        shareBtn.setOnClickListener(shareBtnListener);

        return mView;
    }

    /**
     * Goes through the static TagsActivity.tagsActivity reference rather than getActivity(). The
     * keyboard is hidden after the back press is dispatched.
     */
    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                TagsActivity.tagsActivity.onBackPressed();
                hideSoftKeyBoard();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener searchBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
    View.OnClickListener shareBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };
}
