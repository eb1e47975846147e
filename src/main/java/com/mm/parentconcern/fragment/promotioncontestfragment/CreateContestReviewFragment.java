/*
 * Shows a read-only review of a contest the user is about to create and submits it to the server.
 * The caller must hand over the contest with setContest before the view is created, because
 * onCreateView at once fills the header and the prize and answer lists from it, alongside two
 * styled notice texts. Each filling step catches its own exceptions, so one missing value leaves
 * only that part blank. Submitting needs the terms checkbox, builds a JSON body from the contest
 * and GlobalDataService, and sends it through PhpApiRequest. createContestListener then drives the
 * loader and, on success, pushes CreateContestCompleteFragment onto the back stack.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.promotioncontestadapter.ContestPrizeListAdapter;
import com.mm.parentconcern.adapter.promotioncontestadapter.MultipleChoiceAnswerAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Contest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateContestReviewFragment extends TagsBaseFragment {

    private View mView;
    private CreateContestReviewFragment mContext;
    private User currentuser;
    /**
     * Set only through setContest; read by the display methods and by the submit listener, which
     * skips the request while it is still null.
     */
    private Contest contest;
    private LinearLayoutManager prizeLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private ContestPrizeListAdapter contestPrizeListAdapter;
    private MultipleChoiceAnswerAdapter multipleChoiceAnswerAdapter;
    private ImageView backArrow;
    private ImageView moreBtn;
    private ImageView contestImage;
    private ImageView friendImage1;
    private ImageView friendImage2;
    private ImageView friendImage3;
    private TextView contestName;
    private TextView createdBy;
    private TextView questionDetails;
    private TextView winingCondition;
    private TextView termConditionBtn;
    private TextView backBtn;
    private TextView editBtn;
    private TextView deleteBtn;
    private TextView cancelBtn;
    private RecyclerView prizeRv;
    private RecyclerView answerRv;
    private RelativeLayout submitBtn;
    private RelativeLayout morePopup;
    private EditText answerDetails;
    private CheckBox termConditionBox;
    private RelativeLayout friendBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_create_contest_review, container, false);
        mContext = this;
        // Read from the GlobalDataService singleton on each view creation; only its first name is
        // used, for the Created by line.
        currentuser = GlobalDataService.getInstance().getCurrentUser();

        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);

        backArrow = (ImageView) mView.findViewById(R.id.backArrow);
        moreBtn = (ImageView) mView.findViewById(R.id.moreBtn);
        contestImage = (ImageView) mView.findViewById(R.id.contestImage);
        friendImage1 = (ImageView) mView.findViewById(R.id.friendImage1);
        friendImage2 = (ImageView) mView.findViewById(R.id.friendImage2);
        friendImage3 = (ImageView) mView.findViewById(R.id.friendImage3);
        contestName = (TextView) mView.findViewById(R.id.contestName);
        createdBy = (TextView) mView.findViewById(R.id.createdBy);
        questionDetails = (TextView) mView.findViewById(R.id.questionDetails);
        termConditionBtn = (TextView) mView.findViewById(R.id.termConditionBtn);
        backBtn = (TextView) mView.findViewById(R.id.backBtn);
        editBtn = (TextView) mView.findViewById(R.id.editBtn);
        deleteBtn = (TextView) mView.findViewById(R.id.deleteBtn);
        cancelBtn = (TextView) mView.findViewById(R.id.cancelBtn);
        winingCondition = (TextView) mView.findViewById(R.id.winingCondition);
        friendBox = (RelativeLayout) mView.findViewById(R.id.friendBox);
        submitBtn = (RelativeLayout) mView.findViewById(R.id.submitBtn);
        morePopup = (RelativeLayout) mView.findViewById(R.id.morePopup);
        answerDetails = (EditText) mView.findViewById(R.id.answerDetails);
        termConditionBox = (CheckBox) mView.findViewById(R.id.termConditionBox);
        prizeRv = (RecyclerView) mView.findViewById(R.id.prizeRv);
        answerRv = (RecyclerView) mView.findViewById(R.id.answerRv);

        backArrow.setOnClickListener(backArrowClickListener);
        // The bottom back button and the top arrow share one listener, so both hide the keyboard
        // and go back.
        backBtn.setOnClickListener(backArrowClickListener);
        moreBtn.setOnClickListener(moreBtnListener);
        editBtn.setOnClickListener(editBtnListener);
        deleteBtn.setOnClickListener(deleteBtnListener);
        cancelBtn.setOnClickListener(cancelBtnListener);
        submitBtn.setOnClickListener(submitBtnListener);
        // Tapping the popup's own area closes it, the same as the cancel button.
        morePopup.setOnClickListener(cancelBtnListener);

        // These run after every view lookup because they write into those views; with contest
        // still null, the three contest-based steps each throw inside their own try and leave the
        // layout defaults.
        showContestDetails();
        showWiningConditionText();
        showTermConditionText();
        setPrizeAdapter();
        setAnswerAdapter();

        return mView;
    }

    /**
     * Lists the prizes from getPrizeList top to bottom in prizeRv using a vertical
     * LinearLayoutManager.
     */
    private void setPrizeAdapter(){
        try{
            contestPrizeListAdapter = new ContestPrizeListAdapter(getActivity(), contest.getPrizeList());
            prizeLayoutManager = new LinearLayoutManager(getActivity());
            prizeRv.setLayoutManager(prizeLayoutManager);
            prizeRv.setAdapter(contestPrizeListAdapter);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void setAnswerAdapter(){
        try{
            // The grid is set up only when there is at least one option; a null option list throws
            // here and leaves answerRv without an adapter.
            if(contest.getOptionList().size() > 0) {
                multipleChoiceAnswerAdapter = new MultipleChoiceAnswerAdapter(getActivity(), contest.getOptionList());
                // Two columns, and the decoration below is given the same span count of 2 so its
                // spacing matches the grid.
                gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                answerRv.setLayoutManager(gridLayoutManager);
                // The grid_item_space integer resource is passed to the decoration as its spacing
                // in pixels.
                int spacingInPixels = getResources().getInteger(R.integer.grid_item_space);
                answerRv.addItemDecoration(new Utils.GridSpacingItemDecoration(2, spacingInPixels, false));
                answerRv.setAdapter(multipleChoiceAnswerAdapter);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void setContestDetails(){
        try{

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Styles part of the agreement sentence shown beside termConditionBox; the span's onClick is
     * empty, so the styled words change colour but a tap on them does nothing.
     */
    private void showTermConditionText(){
        try{
            SpannableString spanTxt = new SpannableString("I agree with the terms and conditions of posting a contest in LYK.");
            spanTxt.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) { }
                // Called whenever the text is drawn; after the default link styling it removes the
                // underline and applies the azul colour, and a failed colour lookup keeps the
                // default link look.
                public void updateDrawState(TextPaint ds) {// override updateDrawState
                    super.updateDrawState(ds);
                    try{
                        ds.setUnderlineText(false);
                        int color = getResources().getColor(R.color.azul);
                        ds.setColor(color);   // set the color
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
            }, 17, 37, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            termConditionBtn.setText(spanTxt);
            // LinkMovementMethod is what lets a TextView pass touches to a ClickableSpan; without
            // it the span would never receive taps.
            termConditionBtn.setMovementMethod(LinkMovementMethod.getInstance());
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private void showWiningConditionText(){
        try{
            // Initialize a new spannable string instance
            SpannableString spanTxt = new SpannableString("Read here the conditions and rules for winning");
            spanTxt.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) { }
                public void updateDrawState(TextPaint ds) {// override updateDrawState
                    super.updateDrawState(ds);
                    try{
                        ds.setUnderlineText(false);
                        int color = getResources().getColor(R.color.azul);
                        ds.setColor(color);   // set the color
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }
            }, 4, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            winingCondition.setText(spanTxt);
            winingCondition.setMovementMethod(LinkMovementMethod.getInstance());
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the header from the contest; each optional text is written only when present, so a
     * null first name or an empty question leaves the layout's own text in place.
     */
    private void showContestDetails(){
        try{
            String contestImageUrl = contest.getContestImage();
            String contestNameTxt = contest.getContestName();
            String createdByStr = currentuser.getFirstName();
            String questionDetailsStr = contest.getContestQuestions();
            String answerDetailsStr = contest.getAnswer();
            // With no URL, the image view is removed from the layout; with one, Glide loads it
            // center-cropped, fades it in over 500 milliseconds and first shows a half-size
            // thumbnail.
            if(contestImageUrl != null){
                contestImage.setVisibility(View.VISIBLE);
                RequestOptions requestOptions = RequestOptions.centerCropTransform();
                Glide.with(getActivity()).load(contestImageUrl).transition(DrawableTransitionOptions.withCrossFade(500)).apply(requestOptions).thumbnail(0.5f).into(contestImage);
            }else{
                contestImage.setVisibility(View.GONE);
            }
            // Set without a null check; a TextView shows a null name as empty text.
            contestName.setText(contestNameTxt);
            if(createdByStr != null){
                createdBy.setText("Created by "+createdByStr);
            }
            if(questionDetailsStr != null && !questionDetailsStr.equalsIgnoreCase("")){
                questionDetails.setText(questionDetailsStr);
            }
            // answerType "1" shows the answer text in answerDetails and hides the grid, and "2"
            // does the reverse. Any other value leaves both views as the layout declares them. A
            // null answerType throws here, after the texts above are already set.
            if(contest.getAnswerType().equalsIgnoreCase("1")) {
                answerRv.setVisibility(View.GONE);
                answerDetails.setVisibility(View.VISIBLE);
                answerDetails.setText(answerDetailsStr);
            }else if(contest.getAnswerType().equalsIgnoreCase("2")){
                answerDetails.setVisibility(View.GONE);
                answerRv.setVisibility(View.VISIBLE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores the reference the caller passes; it must be called before the fragment's view is
     * created, since onCreateView reads it at once and nothing refreshes the views later.
     */
    public void setContest(Contest contest1){
        try{
            contest = contest1;
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Opens morePopup; the edit, delete and cancel listeners below each just set it back to GONE.
     */
    private View.OnClickListener moreBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                morePopup.setVisibility(View.VISIBLE);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener editBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                morePopup.setVisibility(View.GONE);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener deleteBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                morePopup.setVisibility(View.GONE);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener cancelBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                morePopup.setVisibility(View.GONE);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener submitBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                // With no contest set, tapping does nothing; with the terms not agreed to, a toast
                // asks for them.
                if(contest != null && termConditionBox.isChecked()){
                    PhpApiRequest phpApiRequest = new PhpApiRequest();
                    JSONArray prizeListJArr = null;
                    JSONArray answerValueObjs = null;
                    if(contest.getPrizeList() != null) {
                        // Gson turns the prize objects into a JSON string, which is parsed back
                        // into an org.json JSONArray so that the list is sent nested as an array
                        // and not as a quoted string.
                        String prizeListJsonString = new Gson().toJson(contest.getPrizeList());
                        prizeListJArr = new JSONArray(prizeListJsonString);
                    }
                    if(contest.getAnswerValue() != null) {
                        String answerListJsonString = new Gson().toJson(contest.getAnswerValue());
                        answerValueObjs = new JSONArray(answerListJsonString);
                    }
                    // The user id is sent in the encrypted form kept by GlobalDataService, along
                    // with the device id and a fixed android device type.
                    String encryptedUserId = GlobalDataService.getInstance().getEncUserId();
                    JSONObject postObject = new JSONObject();
                    // org.json's put with a null value removes the key, so any contest getter that
                    // returns null leaves that field out of the body.
                    postObject.put("userId", encryptedUserId);
                    postObject.put("deviceId", GlobalDataService.getInstance().deviceId);
                    postObject.put("deviceType", "android");
                    postObject.put("businessPageId", contest.getBusinessPageId());
                    postObject.put("contestName", contest.getContestName());
                    postObject.put("contestDetails", contest.getContestDetails());
                    postObject.put("contestQuestions", contest.getContestQuestions());
                    postObject.put("contestStartDate", contest.getContestStartDate());
                    postObject.put("contestEndDate", contest.getContestEndDate());
                    postObject.put("contestImage", contest.getContestImage());
                    postObject.put("answerType", contest.getAnswerType());
                    // The answer choices are sent only when the list has at least one entry; an
                    // empty list is dropped and not sent as an empty array.
                    if(answerValueObjs != null && answerValueObjs.length() > 0) {
                        postObject.put("answerValue", answerValueObjs);
                    }
                    postObject.put("shareContestType", contest.getShareContestType());
                    postObject.put("answer", contest.getAnswer());
                    postObject.put("prize", contest.getPrize());
                    postObject.put("country", contest.getCountry());
                    postObject.put("state", contest.getState());
                    postObject.put("city", contest.getCity());
                    postObject.put("maxAge", contest.getMaxAge());
                    postObject.put("minAge", contest.getMinAge());
                    postObject.put("gender", contest.getGender());
                    postObject.put("interest", contest.getInterest());
                    postObject.put("profession", contest.getProfession());
                    postObject.put("limit", contest.getLimit());
                    if(prizeListJArr != null && prizeListJArr.length() > 0) {
                        postObject.put("prizeList", prizeListJArr);
                    }
                    // The request runs with createContestListener, whose callbacks drive the
                    // loader and the move to the completion screen; the last two arguments are the
                    // endpoint path and a tag, passed as given.
                    phpApiRequest.request(getActivity(), postObject, createContestListener, "LYKContest/createContest","crtCntst");

                } else if (contest != null) {
                    Toast.makeText(getActivity(), "Please agree to the terms and conditions", Toast.LENGTH_SHORT).show();
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Receives the createContest request's callbacks: the loader shows at start and is hidden
     * again on both completion and failure.
     */
    private FetchObjectListener createContestListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try{
                TagsActivity.showLoader(true);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject resObject) {
            try{
                TagsActivity.showLoader(false);
                // Only an explicit success of true moves on; getBoolean throws when the key is
                // missing, which is caught, and in every case the loader is already hidden by
                // then.
                if(resObject != null && resObject.getBoolean("success")){
                    if(resObject.has("message")){
                        String message = resObject.getString("message");
                        Utils.displayToast(getActivity(), message);
                    }
                    CreateContestCompleteFragment fragment = new CreateContestCompleteFragment();
                    // Replaces this fragment and adds the transaction to the back stack, so the
                    // completion screen's back arrow returns here, while its other two buttons
                    // restart TagsActivity.
                    pushFragments(fragment, false, true, null);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String message) {
            // On failure only the loader is hidden; the form stays as it was, so the user can tap
            // submit again.
            try{
                TagsActivity.showLoader(false);
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseObject) { }
    };

    /**
     * Hides the keyboard each time the fragment stops, including after the push to the completion
     * screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        hideSoftKeyBoard();
    }

    /**
     * Same swap as in CreateContestCompleteFragment: with shouldAdd the new fragment goes on the
     * tagActivityStack back stack; otherwise every back stack entry is popped first and the
     * replace is not recorded.
     */
    public void pushFragments(Fragment fragment, boolean animated, boolean shouldAdd, String tag) {
        try{
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            if (shouldAdd) {
                ft.replace(R.id.realtabcontent, fragment, tag).addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.replace(R.id.realtabcontent, fragment, tag).commit();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
