/*
 * Lets the user choose who a promotion targets, either their followers or a custom audience
 * filtered by country, interest, age range and gender, and writes that choice into a shared
 * Promotion object. onCreateView binds the views, wires the listeners and fills the four spinners,
 * whose selection listeners record the chosen strings in fields. When Next is tapped, isAllValid
 * checks those fields, setPromotionDetails copies them into the promotion, and pushFragments shows
 * the review screen with the same object. setPromotion must be called before Next is tapped,
 * because setPromotionDetails writes into that object.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Promotion;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;

/** 
 * Select the target audience of a promotion
 */ 
public class CreatePromotionTargetFragment extends TagsBaseFragment{
	private ImageView backArrow,mainLogo;
	private View mView,transParentView;
	private RadioButton myFollowersBtn,customBtn,femaleBtn,maleBtn;
	
	private RadioGroup viewerTypeGroup;
	/**
	 * Read from the global data service when the view is created.
	 */
	private User currentUser;
	private Spinner countryNameSpn,interestNameSpn,minAgeSpn,maxAgeSpn;
	/**
	 * Backing lists for the four spinners; each listener reads from the list at the selected
	 * position, so index 0 is always the placeholder entry.
	 */
	private ArrayList<String> countryNameList,interestNameList,minAgeList,maxAgeList;
	
	/**
	 * Latest text picked in each spinner, stored by its listener; null until that listener first
	 * runs, and possibly the placeholder ("Worldwide", "All", "Min", "Max").
	 */
	private String countryStr,interestStr,minAgeStr,maxAgeStr;
	
	private RelativeLayout nextBtn;
	private TextView saveContinueBtn,backBtn;
	private LinearLayout totalBox;
	
	private CreatePromotionTargetFragment mContext;
	/**
	 * Supplied by the caller through setPromotion, filled in by setPromotionDetails and passed on
	 * to the review fragment.
	 */
	private Promotion promotion;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_create_promotion_target, container,false);
		mContext = this;
		
		// Hides the activity's bar and tab strip while this full-screen step is shown.
		TagsActivity.showHideBar(false);
		TagsActivity.showTab(false, 0);

		currentUser = GlobalDataService.getInstance().getCurrentUser();
		
		backArrow = (ImageView) mView.findViewById(R.id.backArrow);
		mainLogo = (ImageView) mView.findViewById(R.id.mainLogo);
		
		myFollowersBtn = (RadioButton) mView.findViewById(R.id.myFollowersBtn);
		customBtn = (RadioButton) mView.findViewById(R.id.customBtn);
		
		femaleBtn = (RadioButton) mView.findViewById(R.id.femaleBtn);
		maleBtn = (RadioButton) mView.findViewById(R.id.maleBtn);
		
		countryNameSpn = (Spinner) mView.findViewById(R.id.countryNameSpn);
		interestNameSpn = (Spinner) mView.findViewById(R.id.interestNameSpn);
		
		
		minAgeSpn = (Spinner) mView.findViewById(R.id.minAgeSpn);
		maxAgeSpn = (Spinner) mView.findViewById(R.id.maxAgeSpn);
		
		nextBtn = (RelativeLayout) mView.findViewById(R.id.nextBtn);
		saveContinueBtn = (TextView) mView.findViewById(R.id.saveContinueBtn);
		backBtn = (TextView) mView.findViewById(R.id.backBtn);
		
		totalBox = (LinearLayout) mView.findViewById(R.id.totalBox);
		
		viewerTypeGroup = (RadioGroup) mView.findViewById(R.id.viewerTypeGroup);
		
		transParentView = (View) mView.findViewById(R.id.transParentView);
		
		backArrow.setOnClickListener(backArrowClickListener);
		backBtn.setOnClickListener(backArrowClickListener);
		mainLogo.setOnClickListener(mainLogoClickListener);
		nextBtn.setOnClickListener(nextBtnListener);
		saveContinueBtn.setOnClickListener(saveContinueBtnListener);
		
		viewerTypeGroup.setOnCheckedChangeListener(viewerTypeGroupChangeListener);
		
		// The lists must exist before the show...List calls below, which add their entries to
		// them.
		countryNameList = new ArrayList<String>();
		interestNameList = new ArrayList<String>();
		minAgeList = new ArrayList<String>();
		maxAgeList = new ArrayList<String>();
		
		showCountryList();
		showInterestList();
		showMinAgeList();
		showMaxAgeList();
		
		return mView;
	}
	
	
	private RadioGroup.OnCheckedChangeListener viewerTypeGroupChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            try {
                // Followers mode shows the transparent view and custom mode hides it; any other id
                // leaves its visibility unchanged.
                if(checkedId==R.id.myFollowersBtn){
                    transParentView.setVisibility(View.VISIBLE);
                }
                else if(checkedId==R.id.customBtn){
                    transParentView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
	


    private void showCountryList(){
	    try{
    		// The first entry stands for no country filter and is stored as is, since isAllValid
    		// does not check country.
    		countryNameList.add("Worldwide");
    		countryNameList.add("UK");
    		countryNameList.add("United States");
    		countryNameList.add("India");
    		
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.country_spinner_item, countryNameList);
	        
			countryNameSpn.setAdapter(spinnerArrayAdapter);
	        
	        countryNameSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    		@Override
	    		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	    			try{
	    				countryStr = countryNameList.get(position);
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
	    		}
	    		@Override
	    		public void onNothingSelected(AdapterView<?> parent) {
	    		}
	    	});
	    }catch(Exception e){
		    e.printStackTrace();
	    }
    }
    
    private void showInterestList(){
	    try{
    		// "All" is a placeholder that is stored into the promotion like any other interest.
    		interestNameList.add("All");
    		interestNameList.add("News");
    		
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.country_spinner_item, interestNameList);
	        
			interestNameSpn.setAdapter(spinnerArrayAdapter);
	        
	        interestNameSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    		@Override
	    		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	    			try{
	    				interestStr = interestNameList.get(position);
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
	    		}
	    		@Override
	    		public void onNothingSelected(AdapterView<?> parent) {
	    		}
	    	});
	    }catch(Exception e){
		    e.printStackTrace();
	    }
    }
    
    private void showMinAgeList(){
	    try{
	    	// "Min" sits at index 0, so position 1 is "13" and position 18 is "30".
	    	minAgeList.add("Min");
    		// Minimum ages run from 13 to 30 and maximum ages from 31 to 60, so any two picked
    		// numbers give min below max, for example 30 and 31, and no ordering check is needed.
    		for(int i = 13; i <= 30; i++){
    			int j = i;
    			minAgeList.add(j+"");
    		}
    		
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.country_spinner_item, minAgeList);
	        
			minAgeSpn.setAdapter(spinnerArrayAdapter);
	        
	        minAgeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    		@Override
	    		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	    			try{
	    				minAgeStr = minAgeList.get(position);
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
	    		}
	    		@Override
	    		public void onNothingSelected(AdapterView<?> parent) {
	    		}
	    	});
	    }catch(Exception e){
		    e.printStackTrace();
	    }
    }
    
    private void showMaxAgeList(){
	    try{
	    	// "Max" sits at index 0, so position 1 is "31" and position 30 is "60".
	    	maxAgeList.add("Max");
    		for(int i = 31; i <= 60; i++){
    			int j = i;
    			maxAgeList.add(j+"");
    		}
    		
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.country_spinner_item, maxAgeList);
	        
			maxAgeSpn.setAdapter(spinnerArrayAdapter);
	        
	        maxAgeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
	    		@Override
	    		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
	    			try{
	    				maxAgeStr = maxAgeList.get(position);
	    			}catch(Exception e){
	    				e.printStackTrace();
	    			}
	    		}
	    		@Override
	    		public void onNothingSelected(AdapterView<?> parent) {
	    		}
	    	});
	    }catch(Exception e){
		    e.printStackTrace();
	    }
    }
	
	public void setPromotion(Promotion promotion){
		try{
			this.promotion = promotion;
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Hides any open soft keyboard when the screen leaves view.
		hideSoftKeyBoard();
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        try{
        	hideSoftKeyBoard();	
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
	
	/**
	 * Fills the promotion from the current controls, with share type "1" for followers and "2" for
	 * custom.
	 */
	private void setPromotionDetails(){
		try{
			
			if(myFollowersBtn.isChecked()){
				// Followers mode clears all five filter fields so values from an earlier custom
				// choice are not kept.
				promotion.setSharePromotionType("1");
				promotion.setCountry(null);
				promotion.setInterest(null);
				promotion.setMinAge(null);
				promotion.setMaxAge(null);
				promotion.setGender(null);
			}else{
				if(customBtn.isChecked()){
					promotion.setSharePromotionType("2");
					// Spinner strings are copied as is, so country "Worldwide" and interest "All"
					// reach the promotion verbatim.
					promotion.setCountry(countryStr);
					promotion.setInterest(interestStr);
					promotion.setMinAge(minAgeStr);
					promotion.setMaxAge(maxAgeStr);
					
					// If neither gender button is checked, the gender already on the promotion is
					// left as it was.
					if(maleBtn.isChecked()){
						promotion.setGender("m");
					}else if(femaleBtn.isChecked()){
						promotion.setGender("f");
					}
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	View.OnClickListener saveContinueBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
		}
	};
	
	View.OnClickListener nextBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				hideSoftKeyBoard();
				// Validation runs before anything is written, so a failed check leaves the
				// promotion untouched.
				if(isAllValid()){
					setPromotionDetails();
					CreatePromotionReviewFragment createPromotionReviewFragment = new CreatePromotionReviewFragment();
					createPromotionReviewFragment.setPromotion(promotion);
					// shouldAdd is true, so this step stays on the back stack and Back returns to
					// it with the selections still in place.
					pushFragments(createPromotionReviewFragment, false, true, null);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * Only custom mode is checked, and only the ages: a null, empty or placeholder value shows a
	 * toast and returns false. Followers mode always passes, and any exception counts as a
	 * failure.
	 */
	private boolean isAllValid(){
		try{
			
			if(customBtn.isChecked()){
				if(minAgeStr==null || minAgeStr.equals("") || minAgeStr.equalsIgnoreCase("MIN")){
					Utils.displayToast(getActivity(), "Please select minimum age.");
					return false;
				}else if(maxAgeStr==null || maxAgeStr.equals("") || maxAgeStr.equalsIgnoreCase("MAX")){
					Utils.displayToast(getActivity(), "Please select maximum age.");
					return false;
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		return true;
	} 
	
	private void displayToast(String toastMsg){
		try{
			Toast.makeText(getActivity(), toastMsg, Toast.LENGTH_SHORT).show();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
    /**
     * Replaces the content of the tab container with the given fragment. With shouldAdd the change
     * is pushed onto the "tagActivityStack" back stack. Otherwise the whole back stack is popped
     * first, so the new fragment becomes the root and Back leaves it.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate,boolean shouldAdd, String tag){
        try{
	        final FragmentManager fm = getActivity().getSupportFragmentManager();
	        FragmentTransaction ft = fm.beginTransaction();
	        ft.replace(R.id.realtabcontent, fragment, tag);
	        if(shouldAdd)
	            ft.addToBackStack("tagActivityStack").commit();
	        else{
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
				hideSoftKeyBoard();
				// Hands Back to the activity, which pops the back stack entry pushed when this
				// screen was shown.
				getActivity().onBackPressed();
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
				// NEW_TASK together with CLEAR_TASK clears every activity in the current task
				// before the new TagsActivity starts, so this returns to a fresh main screen
				// rather than back through the promotion steps.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); 
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	private void errorRemove(){
	}
}
