/*
 * Shows a read-only review of a Promotion handed in through setPromotion, and lets the user send
 * it to the server. onCreateView finds the views, wires the listeners and fills them from the
 * stored promotion. The next button posts every promotion field to the promotion edit endpoint. On
 * a success reply, editPromotionListener starts TagsActivity again as a new task and closes the
 * current one. setPromotion must run before the view is created, because both the display and the
 * request read the stored promotion.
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
 * Review screen for one Promotion, shown inside TagsActivity's tab container, with a helper to
 * swap other fragments into that container.
 */
public class EditPromotionReviewFragment extends TagsBaseFragment {

    private View mView;
    private ImageView backArrow;
    private TextView backBtn, promotionName, availCount, promotionDescription, likes, comments, shares, couponCode,interestText;
    private ImageView promotionImage, editBtn;
    private ImageView friendImage1, friendImage2, friendImage3;
    private LinearLayout couponCodeBox, commentBox, shareBox,descriptionBox;
    private LikeButton likeImage, interestBtn;
    private RelativeLayout nextBtn;
    private TextView saveContinueBtn;
    /**
     * Null until setPromotion is called; read by showPromotionDetails when the view is built and
     * again by nextBtnListener on each tap.
     */
    private Promotion promotion;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_edit_promotion_review, container, false);
        // The review screen runs full height, so TagsActivity's bar and tab strip are hidden while
        // it is shown.
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);

        backArrow = (ImageView) mView.findViewById(R.id.backArrow);
        editBtn = (ImageView) mView.findViewById(R.id.editBtn);
        promotionImage = (ImageView) mView.findViewById(R.id.promotionImage);
        friendImage1 = (ImageView) mView.findViewById(R.id.friendImage1);
        friendImage2 = (ImageView) mView.findViewById(R.id.friendImage2);
        friendImage3 = (ImageView) mView.findViewById(R.id.friendImage3);
        promotionName = (TextView) mView.findViewById(R.id.promotionName);
        couponCode = (TextView) mView.findViewById(R.id.couponCode);
        interestText = (TextView) mView.findViewById(R.id.interestText);
        availCount = (TextView) mView.findViewById(R.id.availCount);
        promotionDescription = (TextView) mView.findViewById(R.id.promotionDescription);
        likes = (TextView) mView.findViewById(R.id.likes);
        comments = (TextView) mView.findViewById(R.id.comments);
        shares = (TextView) mView.findViewById(R.id.shares);
        couponCodeBox = (LinearLayout) mView.findViewById(R.id.couponCodeBox);
        commentBox = (LinearLayout) mView.findViewById(R.id.commentBox);
        shareBox = (LinearLayout) mView.findViewById(R.id.shareBox);
        interestBtn = (LikeButton)mView.findViewById(R.id.interestBtn);
        likeImage = (LikeButton) mView.findViewById(R.id.likeImage);
        nextBtn = (RelativeLayout) mView.findViewById(R.id.nextBtn);
        saveContinueBtn = (TextView)mView.findViewById(R.id.saveContinueBtn);
        backBtn = (TextView)mView.findViewById(R.id.backBtn);
        descriptionBox = (LinearLayout)mView.findViewById(R.id.descriptionBox);

        // The arrow and the text button share one listener, so both lead to the same back action.
        backArrow.setOnClickListener(backArrowClickListener);
        backBtn.setOnClickListener(backArrowClickListener);
        editBtn.setOnClickListener(editBtnListener);
        interestBtn.setOnLikeListener(interestBtnListener);
        likeImage.setOnLikeListener(likeImageListener);
        commentBox.setOnClickListener(commentBoxListener);
        shareBox.setOnClickListener(shareBoxListener);
        nextBtn.setOnClickListener(nextBtnListener);
        saveContinueBtn.setOnClickListener(saveContinueBtnListener);

        // Called only after every view reference above is found, since it writes straight into
        // them.
        showPromotionDetails();

        return mView;
    }

    /**
     * Copies the promotion's name, coupon code, description and image into the views. Any
     * exception, such as promotion still being null, is printed, and the views after the failing
     * step are left as the layout set them.
     */
    private void showPromotionDetails(){
        try{
            String promotionImageLink = promotion.getPromotionImage();
            String pname = promotion.getPromotionName();
            String couCode = promotion.getPromotionCouponCode();
            String desc = promotion.getPromotionDescription();

            promotionName.setText(pname);
            // A coupon box appears only for a non-null, non-empty code: for example, a code of ""
            // hides the whole couponCodeBox rather than showing an empty label.
            if(couCode!=null && !couCode.isEmpty()){
                couponCodeBox.setVisibility(View.VISIBLE);
                couponCode.setText(couCode);
            }else
                couponCodeBox.setVisibility(View.GONE);

            if(desc!=null && !desc.isEmpty()){
                descriptionBox.setVisibility(View.VISIBLE);
                promotionDescription.setText(desc);
            }else
                descriptionBox.setVisibility(View.GONE);

            // Only null is checked here, so an empty link still makes the view visible and is
            // passed to Glide. When the link is null, the view's visibility is not touched.
            if(promotionImageLink!=null){
                promotionImage.setVisibility(View.VISIBLE);
                // Glide first shows a half-size thumbnail, then cross-fades to the full image over
                // 500 ms, center-cropped to the view.
                Glide.with(getActivity())
                        .load(promotionImageLink)
                        .transition(DrawableTransitionOptions.withCrossFade(500))
                        .apply(RequestOptions.centerCropTransform())
                        .thumbnail(0.5f)
                        .into(promotionImage);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores the reference only, with no copy and no refresh of views, so it must be called before
     * the fragment's view is created for the details to show.
     */
    public void setPromotion(Promotion promotion){
        try{
            this.promotion = promotion;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private View.OnClickListener saveContinueBtnListener = new View.OnClickListener(){
        @Override
        public void onClick(View view){
        }
    };

    /**
     * Callbacks for the edit request sent by nextBtnListener. The loader shown at fetch start is
     * hidden again on both completion and failure, so the screen is never left blocked.
     */
    private FetchObjectListener editPromotionListener = new FetchObjectListener(){
        @Override
        public void onFetchStart(){
            try{
                TagsActivity.showLoader(true);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject json){
            try{
                TagsActivity.showLoader(false);
                // Only a reply holding a true "success" moves on; a null reply, a missing key or
                // false only hides the loader and keeps the user on this screen.
                if(json!=null && json.has("success") && json.getBoolean("success")){
                    if(json.has("message")){
                        String msg = json.getString("message");
                        Utils.displayToast(getActivity(), msg);
                    }

                    //restart TagsActivity on a fresh task
                    Intent intent = new Intent(getActivity(), TagsActivity.class);
                    // NEW_TASK together with CLEAR_TASK drops the whole existing task, so the new
                    // TagsActivity becomes the only activity and back cannot return to this
                    // review.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    // The slide animation is set right after startActivity so it applies to this
                    // switch, and finish closes the old activity hosting this fragment.
                    getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left );
                    getActivity().finish();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg){
            try{
                TagsActivity.showLoader(false);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map< String, ? > networkInfo){
        }
    };

    /**
     * Builds the request body from the signed-in user, the device and every field of the stored
     * promotion, including promotionId, so the server edits that existing promotion. On org.json,
     * putting a null value removes the key, so fields the promotion lacks are left out of the
     * body.
     */
    private View.OnClickListener nextBtnListener = new View.OnClickListener(){
        @Override
        public void onClick(View view){
            try{
                JSONObject param = new JSONObject();
                param.put("userId", GlobalDataService.getInstance().getEncUserId());
                param.put("deviceType", "android");
                param.put("deviceId", GlobalDataService.getInstance().deviceId);
                param.put("promotionImage", promotion.getPromotionImage());
                param.put("promotionName",promotion.getPromotionName());
                param.put("promotionDescription",promotion.getPromotionDescription());
                param.put("promotionCouponCode",promotion.getPromotionCouponCode());
                param.put("promotionUrl",promotion.getPromotionUrl());
                param.put("promotionAddress",promotion.getPromotionAddress());
                param.put("promotionType", promotion.getPromotionType());
                param.put("startDate", promotion.getStartDate());
                param.put("endDate", promotion.getEndDate());
                param.put("sharePromotionType",promotion.getSharePromotionType());
                param.put("country",promotion.getCountry());
                param.put("interest",promotion.getInterest());
                param.put("minAge",promotion.getMinAge());
                param.put("maxAge",promotion.getMaxAge());
                param.put("gender",promotion.getGender());
                param.put("businessPageId", promotion.getBusinessPageId());
                param.put("promotionId", promotion.getPromotionId());

                PhpApiRequest phpRequest = new PhpApiRequest();
                // Sends the body to the promotion edit path; results arrive through
                // editPromotionListener above.
                phpRequest.request(getActivity(), param, editPromotionListener, "LYKPromotion/promotionEdit", "pooindt");

            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Delegates to the activity's back handling, so this fragment leaves through the same back
     * stack that brought it in.
     */
    View.OnClickListener backArrowClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View view){
            try{
                getActivity().onBackPressed();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener editBtnListener = new View.OnClickListener(){
        @Override
        public void onClick(View view){
        }
    };

    /**
     * Toggling interest only switches the label between "Interested" and "Interest"; no request is
     * sent and the promotion is not changed.
     */
    OnLikeListener interestBtnListener = new OnLikeListener() {
        @Override
        public void liked(LikeButton likeButton) {
            try {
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

    OnLikeListener likeImageListener = new OnLikeListener(){
        @Override
        public void liked(LikeButton likeButton){
        }

        @Override
        public void unLiked(LikeButton likeButton){
        }
    };

    View.OnClickListener commentBoxListener = new View.OnClickListener(){
        @Override
        public void onClick(View view){
        }
    };

    View.OnClickListener shareBoxListener = new View.OnClickListener(){
        @Override
        public void onClick(View view){
        }
    };

    /**
     * Replaces whatever is in realtabcontent with the given fragment under tagName. With shouldAdd
     * true, the swap joins the "tagActivityStack" back stack entry so back returns here. With
     * false, the back stack is emptied first, so the new fragment becomes the root of the
     * container.
     */
    public void pushFragments(Fragment fragmentTobeAttached, boolean shouldAnimate, boolean shouldAdd, String tagName) {
        try {
            FragmentManager fManager = getActivity().getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fManager.beginTransaction();
            fragmentTransaction.replace(R.id.realtabcontent, fragmentTobeAttached, tagName);
            if (shouldAdd)
                fragmentTransaction.addToBackStack("tagActivityStack").commit();
            else {
                // Passing null with POP_BACK_STACK_INCLUSIVE pops every entry. The pop is queued
                // like the commit that follows, so both run on the main thread in that order.
                fManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
