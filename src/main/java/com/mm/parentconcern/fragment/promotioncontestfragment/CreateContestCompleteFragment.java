/*
 * Shows the final screen after a contest is created and moves the user on from it. onCreateView
 * inflates the layout, calls TagsActivity's static showHideBar and showTab with false, and wires
 * three taps. The back arrow hands over to the activity's back handling, while the logo and the OK
 * button both restart TagsActivity as a fresh task. pushFragments swaps fragments in the
 * realtabcontent container.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.TagsBaseFragment;

public class CreateContestCompleteFragment extends TagsBaseFragment {

    private View mView;
    private ImageView backArrow;
    private ImageView mainLogo;
    private TextView okeyBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_create_contest_complete, container, false);

        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);

        backArrow = (ImageView) mView.findViewById(R.id.backArrow);
        mainLogo = (ImageView) mView.findViewById(R.id.mainLogo);
        okeyBtn = (TextView) mView.findViewById(R.id.okeyBtn);

        backArrow.setOnClickListener(backArrowClickListener);
        mainLogo.setOnClickListener(mainLogoClickListener);
        okeyBtn.setOnClickListener(okeyBtnListener);

        return mView;
    }

    /**
     * Goes through the static TagsActivity.tagsActivity reference instead of getActivity(); any
     * exception, such as one from a null reference, is caught and printed, so the tap does
     * nothing.
     */
    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                TagsActivity.tagsActivity.onBackPressed();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener mainLogoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideSoftKeyBoard();
                Intent intent = new Intent(getActivity(), TagsActivity.class);
                // FLAG_ACTIVITY_CLEAR_TASK with FLAG_ACTIVITY_NEW_TASK discards the existing task
                // before TagsActivity starts, so the screens behind this one cannot be reached
                // with Back.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Does exactly what the logo tap does; keep the two in step when changing either.
     */
    View.OnClickListener okeyBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideSoftKeyBoard();
                Intent intent = new Intent(getActivity(), TagsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String tag) {
        try{
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            // With shouldAdd, the replacement is recorded under the back stack name
            // tagActivityStack, so Back brings the current fragment back.
            if (shouldAdd) {
                ft.replace(R.id.realtabcontent, fragment, tag).addToBackStack("tagActivityStack").commit();
            } else {
                // Popping with a null name and POP_BACK_STACK_INCLUSIVE clears every back stack
                // entry before the replace, so the new fragment has nothing to go back to.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.replace(R.id.realtabcontent, fragment, tag).commit();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

}
