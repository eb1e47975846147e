/*
 * Shows one contest's details and lets the user submit an answer, or edit or delete the contest
 * through a menu. The screen loads by posting the user id and contestId to the contest-details
 * endpoint; the reply is parsed into a Contest, which then drives every view and the prize list.
 * Answers come either from the free-text box (answer type "1") or from a two-column grid of
 * options (type "2"), where the grid adapter calls back into changeAnswerStatus. Submitting checks
 * the answer and the terms box, opens a confirmation popup, and only its submit button sends the
 * answer. setContestId must be called before the view is created, because loading and deleting
 * both read contestId.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.promotioncontestadapter.ContestPrizeListAdapter;
import com.mm.parentconcern.adapter.promotioncontestadapter.MultipleChoiceAnswerSubmitAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Contest;
import com.mm.parentconcern.model.ContestOption;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class ContestDetailsFragment extends TagsBaseFragment {

    private View mView;
    private ImageView backArrow,contestImage,friendImage1,friendImage2,friendImage3,moreBtn;
    private TextView contestName,createdBy,questionDetails,backBtn,winingCondition
            ,termConditionBtn,editBtn,cancelBtn,deleteBtn,contestNameInHeader
            , answerSubmittedText, receiveCount, participateCount;
    private AppCompatTextView errorAnswerDetailsText, topAnswerDetailsText;
    private RecyclerView prizeRv, answerRv;
    private RelativeLayout friendBox,submitBtn,morePopup,answerDetailsBox
            ,errorAnswerDetails, topAnswerDetails, answerBox;
    private EditText answerDetails;
    /**
     * Holds this fragment, not an Activity; it is handed to the option-grid adapter, whose type
     * takes this fragment, so the adapter can reach changeAnswerStatus.
     */
    private ContestDetailsFragment mContext;
    private ContestPrizeListAdapter contestPrizeListAdapter;
    private User currentuser;
    private LinearLayoutManager prizeLayoutManager;
    private GridLayoutManager gridLayoutManager;
    private MultipleChoiceAnswerSubmitAdapter answerSubmitAdapter;
    /**
     * Set only through setContestId; it is sent as is in the details and delete requests, so if it
     * was never set those requests carry no contest id.
     */
    private String contestId;
    /**
     * Stays null until the details reply has been parsed; the submit listener checks for null, so
     * taps on submit before then do nothing.
     */
    private Contest contest;
    private CheckBox termConditionBox;
    /**
     * Kept in a field so a second confirmation can dismiss the first, and so the popup's cancel
     * and submit listeners can close it.
     */
    private PopupWindow answerSumbmitPopup;
    /**
     * Filled by the submit listener (trimmed text or the chosen option) and read later by
     * submitAnswer, so it must be set before the confirmation popup opens.
     */
    private String answerValue;
    private LinearLayout participateView;

    /**
     * Shared state: setAnswerAdapter fills it from the contest's answer values, changeAnswerStatus
     * flags one entry, and the submit listener reads the flag back to find the chosen answer.
     */
    ArrayList<ContestOption> optionList = new ArrayList<>();

    public ContestDetailsFragment(){

    }

    /**
     * Must be called before the fragment is shown, since onCreateView starts the details request
     * with this id at once.
     */
    public void setContestId(String contestId) {
        try{
            this.contestId = contestId;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Inflates the layout, binds every view, wires the listeners, styles the two link texts, then
     * starts the details request.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_contest_details, container, false);
        mContext = this;
        currentuser = GlobalDataService.getInstance().getCurrentUser();
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false,0);
        backArrow = mView.findViewById(R.id.backArrow);
        moreBtn = mView.findViewById(R.id.moreBtn);
        contestImage = mView.findViewById(R.id.contestImage);
        friendImage1 = mView.findViewById(R.id.friendImage1);
        friendImage2 = mView.findViewById(R.id.friendImage2);
        friendImage3 = mView.findViewById(R.id.friendImage3);
        contestName = mView.findViewById(R.id.contestName);
        createdBy = mView.findViewById(R.id.createdBy);
        questionDetails = mView.findViewById(R.id.questionDetails);
        termConditionBtn = mView.findViewById(R.id.termConditionBtn);
        backBtn = mView.findViewById(R.id.backBtn);
        editBtn = mView.findViewById(R.id.editBtn);
        deleteBtn = mView.findViewById(R.id.deleteBtn);
        cancelBtn = mView.findViewById(R.id.cancelBtn);
        winingCondition = mView.findViewById(R.id.winingCondition);
        friendBox = mView.findViewById(R.id.friendBox);
        submitBtn = mView.findViewById(R.id.submitBtn);
        morePopup = mView.findViewById(R.id.morePopup);
        answerDetails = mView.findViewById(R.id.answerDetails);
        termConditionBox = mView.findViewById(R.id.termConditionBox);
        prizeRv = mView.findViewById(R.id.prizeRv);
        answerRv = mView.findViewById(R.id.answerRv);
        contestNameInHeader = mView.findViewById(R.id.contestNameInHeader);
        answerDetailsBox = mView.findViewById(R.id.answerDetailsBox);
        errorAnswerDetails = mView.findViewById(R.id.errorAnswerDetails);
        topAnswerDetails = mView.findViewById(R.id.topAnswerDetails);
        errorAnswerDetailsText = mView.findViewById(R.id.errorAnswerDetailsText);
        topAnswerDetailsText = mView.findViewById(R.id.topAnswerDetailsText);
        answerSubmittedText = mView.findViewById(R.id.answerSubmittedText);
        answerBox = mView.findViewById(R.id.answerBox);
        receiveCount = mView.findViewById(R.id.receiveCount);
        participateCount = mView.findViewById(R.id.participateCount);
        participateView = mView.findViewById(R.id.participateView);

        // The header arrow and the bottom back button share one listener, and a tap on the dimmed
        // menu background closes the menu just like its cancel button.
        backArrow.setOnClickListener(backArrowClickListener);
        backBtn.setOnClickListener(backArrowClickListener);
        moreBtn.setOnClickListener(moreBtnListener);
        editBtn.setOnClickListener(editBtnListener);
        deleteBtn.setOnClickListener(deleteBtnListener);
        cancelBtn.setOnClickListener(cancelBtnListener);
        submitBtn.setOnClickListener(submitBtnListener);
        morePopup.setOnClickListener(cancelBtnListener);
        answerDetails.addTextChangedListener(answerWatcher);

        showWiningConditionText();
        showTermConditionText();
        getContestDetails();
        // Resets the answer so a multiple-choice answer, or an answer type other than "1" or "2",
        // starts from an empty string rather than from an earlier value.
        answerValue = "";
        return mView;
    }

    /**
     * Runs on each edit of the free-text answer: it clears any error styling and shows the top
     * label only while the trimmed text is not empty.
     */
    private TextWatcher answerWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try{
                errorRemove();

                // Trimming means input of only spaces counts as empty: "  " hides the label, while
                // " a " shows it.
                String value = s.toString().trim();
                if(value.length() > 0)
                {
                    topAnswerDetails.setVisibility(View.VISIBLE);
                }
                else
                {
                    topAnswerDetails.setVisibility(View.GONE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Undoes the error state set by the submit listener: hides the error row and puts back the
     * gray border on the answer box.
     */
    private void errorRemove() {
        try{
            errorAnswerDetails.setVisibility(View.GONE);
            answerDetailsBox.setBackgroundResource(R.drawable.gray_edittext_border);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the encrypted user id, contestId, device type and device id; the reply is handled by
     * getContestDetailsListener.
     */
    private void getContestDetails() {
        try{
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject body = new JSONObject();
            body.put("userId", GlobalDataService.getInstance().getEncUserId());
            body.put("contestId",contestId);
            body.put("deviceType", "android");
            body.put("deviceId", GlobalDataService.getInstance().deviceId);
            phpApiRequest.request(getActivity(), body, getContestDetailsListener, "LYKContest/getContestDetails", "gtCntstDtls");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Turns the loader on when the request starts and off on completion or failure, so every
     * outcome clears the loader.
     */
    private FetchObjectListener getContestDetailsListener= new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try{
                TagsActivity.showLoader(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchComplete(JSONObject object) {
            try{
                TagsActivity.showLoader(false);
                // IDENTITY naming means each JSON key must match a Contest field name exactly; a
                // key with other spelling or case leaves that field unset.
                Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                        .create();
                // The screen is filled only when the reply is not null, has "success" set to true,
                // and has "contestDetails"; in any other case nothing is shown and no error is
                // given.
                if (object != null) {
                    if (object.has("success")){
                        boolean success = object.getBoolean("success");
                        if (success){
                            if (object.has("contestDetails")){
                                JSONObject contestDetails = object.getJSONObject("contestDetails");
                                contest = gson.fromJson(contestDetails.toString(), Contest.class);
                                // Details are shown before the prize list is built; both read the
                                // contest set on the line above.
                                showContestDetails();
                                setPrizeAdapter();
                            }
                        }
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try{
                TagsActivity.showLoader(false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {

        }
    };

    /**
     * Builds a vertical list of prizes from the loaded contest; it needs contest to be set, which
     * is why it runs only after parsing.
     */
    private void setPrizeAdapter() {
        try{
            contestPrizeListAdapter = new ContestPrizeListAdapter(getActivity(),contest.getPrizeList());
            prizeLayoutManager = new LinearLayoutManager(getActivity());
            prizeRv.setLayoutManager(prizeLayoutManager);
            prizeRv.setAdapter(contestPrizeListAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Turns each answer value string into a ContestOption and shows them in a two-column grid; if
     * the list is null or empty the grid is left without an adapter.
     */
    private void setAnswerAdapter() {
        try{
            ArrayList<String> answerValue = contest.getAnswerValue();
            if(answerValue != null && answerValue.size() > 0)
            {
                // Clears the old options first so a reload does not add the same values twice.
                optionList.clear();
                for(int i=0; i < answerValue.size(); i++)
                {
                    ContestOption option = new ContestOption();
                    option.setOption(answerValue.get(i));
                    optionList.add(option);
                }
                answerSubmitAdapter = new MultipleChoiceAnswerSubmitAdapter(mContext, optionList);
                gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
                answerRv.setLayoutManager(gridLayoutManager);

                int spacingInPixelsCategoryList = this.getResources().getInteger(R.integer.grid_item_space);
                // The span count passed here, 2, matches the grid's two columns so the spacing is
                // worked out per column; the gap size comes from an integer resource.
                answerRv.addItemDecoration(new Utils.GridSpacingItemDecoration(2, spacingInPixelsCategoryList, false));
                answerRv.setAdapter(answerSubmitAdapter);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Makes the options single-choice: every option is set to false, then only the one at position
     * gets status. With options A, B, C, a call (1, true) leaves only B marked; (1, false) leaves
     * none. A position out of range throws after every option was already cleared, so the adapter
     * is not refreshed.
     */
    public void changeAnswerStatus(int position, boolean status)
    {
        try{
            for(int i=0; i < optionList.size(); i++)
            {
                ContestOption contestContestOption = optionList.get(i);
                contestContestOption.setCorrect(false);
            }

            ContestOption contestOption = optionList.get(position);
            contestOption.setCorrect(status);
            // The whole grid is refreshed because the loop above may have changed any row, not
            // just the one at position.
            answerSubmitAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Shows the terms sentence next to the checkbox, with part of it styled as a link.
     */
    private void showTermConditionText() {
        try{
            String text = "I agree with the terms and conditions of posting a contest in LYK.";
            SpannableString spannableString = new SpannableString(text);
            // Indices 17 to 37, end exclusive, cover exactly "terms and conditions" in the
            // sentence above; changing the text means these numbers must be counted again.
            int start = 17;
            int end = 37;
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                }

                // Sets the link color to the azul color resource and removes the underline that
                // ClickableSpan draws by default.
                public void updateDrawState(TextPaint ds) {// override updateDrawState
                    super.updateDrawState(ds);
                    try{
                        ds.setUnderlineText(false); // set to false to remove underline
                        ds.setColor(ContestDetailsFragment.this.getResources().getColor(R.color.azul));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };

            spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            termConditionBtn.setText(spannableString);
            // LinkMovementMethod lets the TextView pass touches to its ClickableSpan; without it
            // the span gets no clicks.
            termConditionBtn.setMovementMethod(LinkMovementMethod.getInstance());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as the terms text, for the line about the winning rules.
     */
    private void showWiningConditionText() {
        try{
            String text = "Read here the conditions and rules for winning";
            SpannableString spannableString = new SpannableString(text);
            // Indices 4 to 10, end exclusive, cover characters 4 to 9: the word "here" with the
            // space on each side of it.
            int start = 4;
            int end = 10;
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {

                }

                public void updateDrawState(TextPaint ds) {// override updateDrawState
                    super.updateDrawState(ds);
                    try{
                        ds.setUnderlineText(false); // set to false to remove underline
                        ds.setColor(ContestDetailsFragment.this.getResources().getColor(R.color.azul));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            };

            spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            winingCondition.setText(spannableString);
            winingCondition.setMovementMethod(LinkMovementMethod.getInstance());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the screen from the loaded contest. All steps share one try block, so an exception on
     * any step, such as a null owner, skips every step after it, counts included.
     */
    private void showContestDetails() {
        try{
            submitBtn.setVisibility(View.VISIBLE);
            String contestImageUrl = contest.getContestImage();
            String contestNameDetails = contest.getContestName();
            String userName = contest.getOwnerDetails().getFirstName();
            String questionDet = contest.getContestQuestions();

            // The image view is shown and loaded only when a URL exists; Glide loads a half-size
            // thumbnail first, then fades in the full image, center-cropped, over 500 ms.
            if(contestImageUrl != null)
            {
                contestImage.setVisibility(View.VISIBLE);

                Glide.with(getActivity())
                        .load(contestImageUrl)
                        .transition((DrawableTransitionOptions.withCrossFade(500)))
                        .apply(RequestOptions.centerCropTransform())
                        .thumbnail(0.5f)
                        .into(contestImage);
            }
            contestNameInHeader.setText(contestNameDetails);
            contestName.setText(contestNameDetails);
            if(userName != null){
                createdBy.setText("Created by "+userName);
            }
            // An empty question string leaves the layout's own text in place.
            if(questionDet != null && !questionDet.equalsIgnoreCase(""))
            {
                questionDetails.setText(questionDet);
            }

            // When the contest reports an answer already given, every input is hidden, the submit
            // button is dimmed to half alpha and its listener removed, so no second answer can be
            // sent.
            if(contest.isAnswer())
            {
                answerDetails.setVisibility(View.GONE);
                answerRv.setVisibility(View.GONE);
                answerBox.setVisibility(View.GONE);
                (answerSubmittedText).setVisibility(View.VISIBLE);
                submitBtn.setAlpha(0.5f);
                submitBtn.setOnClickListener(null);
            }
            else
            {
                // Type "1" is free text: the options grid is hidden and the text box is limited to
                // the contest's character limit.
                if(contest.getAnswerType().equalsIgnoreCase("1"))
                {
                    answerRv.setVisibility(View.GONE);
                    answerDetails.setVisibility(View.VISIBLE);
                    // The limit defaults to 100 and keeps that value if parsing fails: "250" gives
                    // a 250-character filter and hint, while "abc" or null gives 100.
                    int limit = 100;
                    try {
                        limit = Integer.parseInt(contest.getLimit());
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    answerDetails.setFilters(new InputFilter[]{new InputFilter.LengthFilter(limit)});
                    String hintValue = "Please write your answer here. Max. " + limit + " characters";
                    answerDetails.setHint(hintValue);
                }
                else if(contest.getAnswerType().equalsIgnoreCase("2"))
                {
                    // Type "2" is multiple choice: the text box is hidden and the option grid is
                    // built.
                    answerDetails.setVisibility(View.GONE);
                    answerRv.setVisibility(View.VISIBLE);
                    setAnswerAdapter();
                }
            }

            if(contest.getParticipateList() != null && contest.getParticipateList().size() > 0)
            {
                // Shows at most three participant avatars; with five participants only the first
                // three are loaded, one per image view, in list order.
                for(int i=0; i < contest.getParticipateList().size() && i < 3; i++)
                {
                    // The switch always overrides this default, because i stays below 3.
                    ImageView participatedUserImage = friendImage1;
                    switch (i)
                    {
                        case 0:
                            participatedUserImage = friendImage1;
                            break;
                        case 1:
                            participatedUserImage = friendImage2;
                            break;
                        case 2:
                            participatedUserImage = friendImage3;
                            break;
                    }
                    User user = contest.getParticipateList().get(i);
                    String imageUrl = user.getImageUrl();

                    // Each avatar load has its own try block, so one failed image does not stop
                    // the others from loading.
                    try {
                        Glide.with(getActivity())
                                .load(imageUrl)
                                .transition((DrawableTransitionOptions.withCrossFade(500)))
                                .apply(RequestOptions.centerCropTransform())
                                .thumbnail(0.5f)
                                .into(participatedUserImage);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // The counts come straight from the contest fields and are set last.
            participateCount.setText(contest.getParticipateCount());
            receiveCount.setText(contest.getReceivedCount());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Hides the keyboard first so it does not remain open over the previous screen once back is
     * handled.
     */
    private View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Shows the overlay menu holding edit, delete and cancel.
     */
    private View.OnClickListener moreBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                morePopup.setVisibility(View.VISIBLE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Closes the menu and opens the edit screen with the loaded contest object; shouldAdd is true,
     * so the back stack keeps this screen below it.
     */
    private View.OnClickListener editBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                morePopup.setVisibility(View.GONE);
                EditContestFragment editContestFragment = new EditContestFragment();
                editContestFragment.setContest(contest);
                pushFragments(editContestFragment, false, true, null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Closes the menu and sends the delete request at once, with no confirmation step.
     */
    private View.OnClickListener deleteBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                morePopup.setVisibility(View.GONE);
                deleteContest();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Hides the keyboard whenever the fragment stops, including when another screen replaces it.
     */
    @Override
    public void onStop() {
        super.onStop();
        hideSoftKeyBoard();
    }


    /**
     * Same request body as the details call, sent to the delete endpoint; the reply is handled by
     * deleteContestListener.
     */
    private void deleteContest() {
        try{
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            JSONObject body = new JSONObject();
            body.put("userId", GlobalDataService.getInstance().getEncUserId());
            body.put("contestId",contestId);
            body.put("deviceType", "android");
            body.put("deviceId", GlobalDataService.getInstance().deviceId);
            phpApiRequest.request(getActivity(), body, deleteContestListener, "LYKContest/deleteContest", "dltCntst");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private FetchObjectListener deleteContestListener= new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try{
                TagsActivity.showLoader(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // Goes back only when success is true and the reply carries a "message"; that message is
        // shown as a toast first, and any other reply just clears the loader.
        @Override
        public void onFetchComplete(JSONObject object) {
            try{
                TagsActivity.showLoader(false);
                if (object != null) {
                    if (object.has("success")){
                        boolean success = object.getBoolean("success");
                        if (success){
                            if (object.has("message")){
                                String message = object.getString("message");
                                Utils.displayToast(getActivity(), message);
                                getActivity().onBackPressed();
                            }
                        }
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try{
                TagsActivity.showLoader(false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {

        }
    };

    /**
     * Shared by the menu's cancel button and by the menu background, so a tap outside the menu
     * items also closes it.
     */
    private View.OnClickListener cancelBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                morePopup.setVisibility(View.GONE);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Checks the answer before showing the confirmation popup. For free text, the trimmed text
     * must not be empty. For multiple choice, the first chosen option becomes the answer. The
     * terms box must be ticked. If a check fails, the user sees an error and no popup opens.
     * Nothing happens until the contest has loaded.
     */
    private View.OnClickListener submitBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                // With answer type "1" an empty trimmed text marks the box red and shows an error
                // row; typing again clears it through the text watcher and errorRemove.
                if(contest != null)
                {
                    if(contest.isAnswer())
                    {
                        return;
                    }
                    else if(contest.getAnswerType().equalsIgnoreCase("1"))
                    {
                        answerValue = answerDetails.getText().toString().trim();
                        if(answerValue.equals("")){
                            answerDetailsBox.setBackgroundResource(R.drawable.red_edittext_border);
                            errorAnswerDetails.setVisibility(View.VISIBLE);
                            errorAnswerDetailsText.setText("Please enter your answer");
                            return;
                        }
                    }
                    else if(contest.getAnswerType().equalsIgnoreCase("2"))
                    {
                        // Takes the first option flagged by changeAnswerStatus; because that
                        // method keeps at most one flag set, the first found is the only one.
                        boolean correct = false;
                        for(int i=0; i < optionList.size(); i++)
                        {
                            ContestOption contestOption = optionList.get(i);
                            if(contestOption.isCorrect() == true)
                            {
                                correct = true;
                                answerValue = optionList.get(i).getOption();
                                break;
                            }
                        }
                        if(correct == false)
                        {
                            Utils.displayToast(getActivity(), "Please select correct option.");
                            return;
                        }
                    }
                    // The terms check runs after the answer check, so an empty answer is reported
                    // first even when the box is unticked.
                    if(!termConditionBox.isChecked())
                    {
                        Utils.displayToast(getActivity(), "Please agree to the terms and conditions");
                        return;
                    }

                    // open submit popup
                    // on submit call api

                    openAnswerSubmitPopup();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };


    /**
     * Builds a full-screen, focusable popup from its own layout, showing it from position 0,0 with
     * a transparent background so the popup layout decides what shows behind it.
     */
    private void openAnswerSubmitPopup() {
        try{
            LayoutInflater layoutInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = layoutInflater.inflate(R.layout.popup_contest_answer_submit, null);
            // Dismisses any earlier popup before making a new one, so quick repeated taps do not
            // stack popups.
            if(answerSumbmitPopup != null)
            {
                answerSumbmitPopup.dismiss();
            }
            answerSumbmitPopup = new PopupWindow(getActivity());
            answerSumbmitPopup.setContentView(customView);
            answerSumbmitPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            answerSumbmitPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            answerSumbmitPopup.setFocusable(true);
            answerSumbmitPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            answerSumbmitPopup.showAtLocation(customView, Gravity.NO_GRAVITY, 0, 0);

            RelativeLayout outBox = customView.findViewById(R.id.outBox);
            TextView cancelBtn = customView.findViewById(R.id.cancelBtn);
            TextView submitBtn = customView.findViewById(R.id.submitBtn);
            TextView footer = customView.findViewById(R.id.footer);

            // Taps on the outer area and on cancel both just close the popup; only its submit
            // button leads to submitAnswer.
            outBox.setOnClickListener(cancelAnswerBtnListener);
            cancelBtn.setOnClickListener(cancelAnswerBtnListener);
            submitBtn.setOnClickListener(submitAnswerBtnListener);

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private View.OnClickListener cancelAnswerBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                if(answerSumbmitPopup != null)
                {
                    answerSumbmitPopup.dismiss();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Closes the popup before sending so it is not left open while the request runs.
     */
    private View.OnClickListener submitAnswerBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try{
                if(answerSumbmitPopup != null)
                {
                    answerSumbmitPopup.dismiss();
                }
                submitAnswer();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Posts the answer under the loaded contest's own id, rather than the contestId field,
     * together with the answerValue set by the submit listener.
     */
    private void submitAnswer() {
        try{
            PhpApiRequest phpApiRequest = new PhpApiRequest();
            String userId = GlobalDataService.getInstance().getEncUserId();
            JSONObject body = new JSONObject();
            body.put("userId", userId);
            body.put("deviceId", GlobalDataService.getInstance().deviceId);
            body.put("deviceType", "android");
            body.put("contestId", contest.getContestId());
            body.put("answer", answerValue);
            phpApiRequest.request(getActivity(), body, answerSubmitListener, "LYKContest/questionSubmitAgainstContest", "qlstnsbmtgnstCntst");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private FetchObjectListener answerSubmitListener= new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            try{
                TagsActivity.showLoader(true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // On success, hides the keyboard and restarts TagsActivity as a new task, clearing the
        // current one, with a slide from the right; any "message" in the reply is shown as a toast
        // whether the submit succeeded or not.
        @Override
        public void onFetchComplete(JSONObject object) {
            try{
                TagsActivity.showLoader(false);
                if (object != null) {
                    if (object.has("success")){
                        boolean success = object.getBoolean("success");
                        if (success){
                            hideSoftKeyBoard();
                            Intent intent = new Intent(getActivity(), TagsActivity.class);
                            // NEW_TASK together with CLEAR_TASK ends every activity in the current
                            // task, so back cannot return to this contest screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.enter_from_right,
                                    R.anim.exit_to_left);
                        }
                        if (object.has("message")){
                            String message = object.getString("message");
                            Utils.displayToast(getActivity(), message);
                        }
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        // On failure only the loader is cleared; the answer and the popup stay closed, and the
        // user can submit again.
        @Override
        public void onFetchFailure(String msg) {
            try{
                TagsActivity.showLoader(false);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {

        }
    };

    /**
     * Replaces whatever is in the realtabcontent container with the given fragment; shouldAnimate
     * is never read here.
     */
    public void pushFragments(Fragment fragment,boolean shouldAnimate,boolean shouldAdd,String tag){
        try{
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft =  manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment,tag);
            // When true, the change joins the "tagActivityStack" back stack entry, so back returns
            // to this screen.
            if(shouldAdd)
                ft.addToBackStack("tagActivityStack").commit();
            else{
                // Passing null with POP_BACK_STACK_INCLUSIVE pops every back stack entry before
                // the new fragment goes in, so it becomes the root of the container.
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        }catch (Exception e){
            e.printStackTrace();
        }


    }
}
