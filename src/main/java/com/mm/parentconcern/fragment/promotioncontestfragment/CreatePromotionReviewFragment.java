/*
 * Shows a read-only preview of a Promotion that the caller hands in through setPromotion, then
 * sends it to the server when the next button is tapped. onCreateView binds the views and
 * listeners, then calls showPromotionDetails, which reads the stored promotion, so setPromotion
 * has to run before the view is created. Tapping next builds a JSON body from the same promotion
 * and sends it through PhpApiRequest. createPromotionListener toggles the loader and, on a
 * successful reply, restarts TagsActivity as a new task. pushFragments is a separate helper that
 * swaps fragments in the activity's tab container.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.like.LikeButton;
import com.like.OnLikeListener;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.Promotion;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps one promotion plus the views bound from fragment_create_promotion_review; anonymous
 * listener fields react to taps and like toggles on those views.
 */
public class CreatePromotionReviewFragment extends TagsBaseFragment {
	
	private View mView;
	private RelativeLayout nextBtn;
	/**
	 * Read without a null check by showPromotionDetails and nextBtnListener, so a missing
	 * promotion raises an exception that their catch blocks only log.
	 */
	private Promotion promotion;
	
	private TextView promotionName;
	private TextView promotionDescription;
	private TextView couponCode;
	
	private TextView interestText;
	private TextView availCount;
	private TextView likes;
	private TextView comments;
	private TextView shares;
	
	private ImageView promotionImage;
	private ImageView friendImage1;
	private ImageView friendImage2;
	private ImageView friendImage3;

	private ImageView editBtn;
	private ImageView backArrow;
	
	private TextView saveContinueBtn;
	private TextView backBtn;

	private LinearLayout couponCodeBox;
	private LinearLayout commentBox;
	private LinearLayout shareBox;
	private LinearLayout descriptionBox;
	
	private LikeButton interestBtn;
	private LikeButton likeImage;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mView = inflater.inflate(R.layout.fragment_create_promotion_review, container, false);	
		
		TagsActivity.showHideBar(false);
		TagsActivity.showTab(false, 0);
		
		this.backArrow = mView.findViewById(R.id.backArrow);
		this.editBtn = mView.findViewById(R.id.editBtn);
		
		this.promotionImage = mView.findViewById(R.id.promotionImage);
		this.friendImage1 = mView.findViewById(R.id.friendImage1);
        this.friendImage2 = mView.findViewById(R.id.friendImage2);
        this.friendImage3 = mView.findViewById(R.id.friendImage3);
        
		this.promotionName = mView.findViewById(R.id.promotionName);
		this.couponCode = mView.findViewById(R.id.couponCode);
		this.interestText = mView.findViewById(R.id.interestText);
		this.availCount = mView.findViewById(R.id.availCount);
		this.promotionDescription = mView.findViewById(R.id.promotionDescription);
        
		this.likes = mView.findViewById(R.id.likes);
        this.comments = mView.findViewById(R.id.comments);
        this.shares = mView.findViewById(R.id.shares);
        
		this.couponCodeBox = mView.findViewById(R.id.couponCodeBox);
		this.commentBox = mView.findViewById(R.id.commentBox);
		this.shareBox = mView.findViewById(R.id.shareBox);
		this.interestBtn = mView.findViewById(R.id.interestBtn);
		this.likeImage = mView.findViewById(R.id.likeImage);
		
		this.nextBtn = mView.findViewById(R.id.nextBtn);
		this.saveContinueBtn = mView.findViewById(R.id.saveContinueBtn);
		this.backBtn = mView.findViewById(R.id.backBtn);
		this.descriptionBox = mView.findViewById(R.id.descriptionBox);
		
		// Both the arrow and the text button share one listener, so each behaves like the system
		// back action.
		this.backArrow.setOnClickListener(backArrowClickListener);
		this.backBtn.setOnClickListener(backArrowClickListener);
		this.editBtn.setOnClickListener(editBtnListener);
		this.interestBtn.setOnLikeListener(interestBtnListener);
		this.likeImage.setOnLikeListener(likeImageListener);
		this.commentBox.setOnClickListener(commentBoxListener);
		this.shareBox.setOnClickListener(shareBoxListener);
		this.nextBtn.setOnClickListener(nextBtnListener);
		this.saveContinueBtn.setOnClickListener(saveContinueBtnListener);
		
		// Runs after every findViewById above, since it writes into those views.
		showPromotionDetails();
	    
	    return mView;
	}

	/**
	 * Stores the reference as given; call this before the fragment is shown, because onCreateView
	 * reads it straight away.
	 */
	public void setPromotion(Promotion promotion) {
		try {
			this.promotion = promotion;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private View.OnClickListener saveContinueBtnListener = new View.OnClickListener() {
		public void onClick(View v) {

		}
	};

	/**
	 * Callback handed to PhpApiRequest by nextBtnListener: the start callback shows the loader and
	 * both the complete and failure callbacks hide it again.
	 */
	private FetchObjectListener createPromotionListener = new FetchObjectListener() {
		@Override
		public void onFetchStart() {
			try {				
				TagsActivity.showLoader(true);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFetchComplete(JSONObject response) {
			try {
                TagsActivity.showLoader(false);
				
				if(response != null) {
					// Defaults to false, so a reply without a success key, or with false, only
					// hides the loader and leaves the user on this screen.
					boolean success = false;
					if(response.has("success")) {
						success = response.getBoolean("success");
					}
					
					if(success) {
						String message = "";
					    // A toast appears only when the reply carries a message key; an empty
					    // message still goes to displayToast.
					    if(response.has("message")) {
						    message = response.getString("message");
						    Utils.displayToast(getActivity(), message);
						}
					    
						Intent intent = new Intent(getActivity(), TagsActivity.class);
			            // NEW_TASK with CLEAR_TASK drops every activity in the current task, so
			            // back cannot return to the creation screens.
			            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			            startActivity(intent);
				        // The custom enter and exit animation is set right after startActivity,
				        // and the current activity is then finished.
				        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
				        getActivity().finish();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFetchFailure(String msg) {
			try {
                TagsActivity.showLoader(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onCompleteNetworkInteraction(Map<String, ?> result) {
			
		}
	};
	
	private View.OnClickListener nextBtnListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				// Device and user identity come from the GlobalDataService singleton, and
				// deviceType is always sent as android.
				JSONObject postDataParams = new JSONObject();				
				postDataParams.put("userId", GlobalDataService.getInstance().getEncUserId());
				postDataParams.put("deviceType", "android");
				postDataParams.put("deviceId", GlobalDataService.getInstance().deviceId);
				
				// Each promotion field is sent under a key of the same name; with org.json,
				// putting a null value removes the key instead of sending null.
				postDataParams.put("promotionImage", promotion.getPromotionImage());
				postDataParams.put("promotionName", promotion.getPromotionName());
				postDataParams.put("promotionDescription", promotion.getPromotionDescription());
				postDataParams.put("promotionCouponCode", promotion.getPromotionCouponCode());
				postDataParams.put("promotionUrl", promotion.getPromotionUrl());
				postDataParams.put("promotionAddress", promotion.getPromotionAddress());
				postDataParams.put("promotionType", promotion.getPromotionType());
				postDataParams.put("startDate", promotion.getStartDate());
				postDataParams.put("endDate", promotion.getEndDate());
				postDataParams.put("sharePromotionType", promotion.getSharePromotionType());
				postDataParams.put("country", promotion.getCountry());
				postDataParams.put("interest", promotion.getInterest());
				postDataParams.put("minAge", promotion.getMinAge());
				postDataParams.put("maxAge", promotion.getMaxAge());
				postDataParams.put("gender", promotion.getGender());
				postDataParams.put("businessPageId", promotion.getBusinessPageId());

				// The endpoint path and the final string are passed unchanged; the reply arrives
				// in createPromotionListener. If building the body throws, for example on a null
				// promotion, the request is never sent.
				new PhpApiRequest().request(getActivity(), postDataParams, createPromotionListener, "LYKPromotion/createPromotion", "cetPooin");
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
	};
	
	View.OnClickListener backArrowClickListener = new View.OnClickListener() {
	      public void onClick(View v) 
	      {
	    	try {
	    		// Hands control to the activity's back handling instead of popping a fragment
	    		// directly.
	    		getActivity().onBackPressed();
	    	} catch (Exception e) {
				e.printStackTrace();
			}
	      }
	};
	
	View.OnClickListener editBtnListener = new View.OnClickListener() {
	      public void onClick(View v) 
	      {
	    	  
	      }
	};
	
	OnLikeListener interestBtnListener = new OnLikeListener() {
		@Override
	    public void liked(LikeButton likeButton) {
			try {
				// Only the label changes; LikeButton draws its own liked and unliked state.
				interestText.setText("Interested");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
	    public void unLiked(LikeButton likeButton) {
			try {
				interestText.setText("Interest");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	OnLikeListener likeImageListener = new OnLikeListener() {
		@Override
	    public void liked(LikeButton likeButton) {
					
		}
		
		@Override
	    public void unLiked(LikeButton likeButton) {
			
		}
	};
	
	View.OnClickListener commentBoxListener = new View.OnClickListener() {
	      public void onClick(View v) 
	      {
	    	  
	      }
	};
	
	View.OnClickListener shareBoxListener = new View.OnClickListener() {
	      public void onClick(View v) 
	      {
	    	  
	      }
	};
	
	private void showPromotionDetails() {
		try {
			
			String promotionImageUrl = promotion.getPromotionImage();
			String promotionNameStr = promotion.getPromotionName();
			String promotionCouponCodeStr = promotion.getPromotionCouponCode();
			String promotionDescriptionStr = promotion.getPromotionDescription();

			promotionName.setText(promotionNameStr);
			
			// A null or empty coupon hides the whole box, so no empty coupon row is shown; for
			// example "" gives GONE and "SAVE10" shows the box with that text.
			if (promotionCouponCodeStr == null || promotionCouponCodeStr.isEmpty()) {
			    couponCodeBox.setVisibility(View.GONE);
			} else {
			    couponCodeBox.setVisibility(View.VISIBLE);
                couponCode.setText(promotionCouponCodeStr);
			}

            // The description follows the same rule as the coupon: null or empty hides its box.
            if (promotionDescriptionStr == null || promotionDescriptionStr.isEmpty()) {
                descriptionBox.setVisibility(View.GONE);
            } else {
                descriptionBox.setVisibility(View.VISIBLE);
                promotionDescription.setText(promotionDescriptionStr);
            }

            // Only null is checked here, so an empty URL still reaches Glide; when the URL is null
            // the view keeps whatever visibility the layout gave it.
            if (promotionImageUrl != null) {
                promotionImage.setVisibility(View.VISIBLE);

                RequestOptions requestOptions = RequestOptions.centerCropTransform();
                // Tying the request to the activity lets Glide cancel it when that activity stops;
                // the image is center-cropped, a half-size thumbnail loads first, and the full
                // image fades in over 500 ms.
                Glide.with(getActivity())
                    .load(promotionImageUrl)
                    .transition(DrawableTransitionOptions.withCrossFade(500))
                    .apply(requestOptions)
                    .thumbnail(0.5f)
                    .into(promotionImage);
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces whatever is in realtabcontent with newFragment under the given tag; addInLayout is
	 * not read.
	 */
	public void pushFragments(Fragment newFragment, boolean addInLayout, boolean doAddToBackstack, String tag) {
	    try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, newFragment, tag);
            if(doAddToBackstack) {
                // Adding under the name tagActivityStack lets back restore the replaced fragment.
                ft.addToBackStack("tagActivityStack").commit();
            } else {
            	// Popping with null and INCLUSIVE clears every back stack entry before the commit,
            	// so the new fragment becomes the root of the container.
            	manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            	ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

}
