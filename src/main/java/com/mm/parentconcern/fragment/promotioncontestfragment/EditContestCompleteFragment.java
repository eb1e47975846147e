/*
 * Shows the last screen after a contest is saved, with its bar and tab hidden. The back arrow
 * steps back through the activity's back stack, while the logo and the OK button both restart
 * TagsActivity in a cleared task, so the whole flow is discarded. Both of those hide the keyboard
 * first and play the slide animation.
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

/**
 * Create contest completed 
 */
public class EditContestCompleteFragment extends TagsBaseFragment{
	private ImageView backArrow,mainLogo;
	private View mView;
	private TextView okeyBtn;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_create_contest_complete, container,false);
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
     * Replaces the tab container's content. shouldAdd pushes the change onto the
     * "tagActivityStack" back stack; otherwise every entry is popped first so the new fragment
     * becomes the root.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate,boolean shouldAdd, String tag){
        try{
	        FragmentManager fm = getActivity().getSupportFragmentManager();
	        FragmentTransaction ft = fm.beginTransaction();
	        ft.replace(R.id.realtabcontent, fragment, tag);
	        if(shouldAdd){
	            ft.addToBackStack("tagActivityStack").commit();
	        }else{
	            fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
	            ft.commit();
	        }
        }catch(Exception e){
                e.printStackTrace();
        }
    }
	
	View.OnClickListener backArrowClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				// Goes through the static TagsActivity reference instead of getActivity() and does
				// not hide the keyboard, unlike the other two buttons.
				TagsActivity.tagsActivity.onBackPressed();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	View.OnClickListener mainLogoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				hideSoftKeyBoard();
				Intent intent = new Intent(getActivity(), TagsActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); 
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	View.OnClickListener okeyBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				hideSoftKeyBoard();
				Intent intent = new Intent(getActivity(), TagsActivity.class);
				// Clearing the task drops every activity in it, so Back from the new main screen
				// cannot return to the contest screens.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); 
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
}
