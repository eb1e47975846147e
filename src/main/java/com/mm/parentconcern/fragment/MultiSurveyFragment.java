/*
 * Shows one multiple-choice survey fetched from the server and submits the answer ids the user
 * picked. onCreateView wires the views, then showDetails posts the user and survey ids, and
 * multiSurveyListener fills in the title, description and answer list. Picked ids reach the static
 * answerList through addToAnswerList and removeFromAnswerList. The submit button sends them as a
 * JSON array, and a successful reply opens a thank-you dialog whose OK button restarts
 * TagsActivity as a new task. setCurrentSurveyId must be called before the view is created,
 * because showDetails reads surveyId there.
 */
package com.mm.parentconcern.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.MultiSurveyAdapter;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.model.FetchObjectListener;
import com.mm.parentconcern.model.SurveyAnswer;
import com.mm.parentconcern.model.User;
import com.mm.parentconcern.service.GlobalDataService;
import com.mm.parentconcern.service.RequestQueueService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MultiSurveyFragment extends TagsBaseFragment {


    View mView;
    private TextView questionText;
    private TextView descriptionText;
    private RecyclerView answerView;
    private ArrayList<SurveyAnswer> surveyAnswers;
    private LinearLayoutManager linearLayoutManager;
    private User currentUser;
    private String surveyId;
    private MultiSurveyAdapter multiSurveyAdapter;
    /**
     * Static, so it is shared by every instance of this fragment. It is replaced in onCreateView
     * and emptied whenever a submit reply arrives.
     */
    private static ArrayList<String> answerList;
    /**
     * Rebuilt from answerList on each submit click.
     */
    private JSONArray answerArray;
    private LinearLayout submitBtn;

    /** Set Current Survey Id **/
    public void setCurrentSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_multi_survey, container, false);
        TagsActivity.showHideBar(true);
        answerView = (RecyclerView) mView.findViewById(R.id.recyclerView);
        questionText = (TextView) mView.findViewById(R.id.title);
        submitBtn = (LinearLayout) mView.findViewById(R.id.submitBtn);
        descriptionText = (TextView) mView.findViewById(R.id.details);
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        linearLayoutManager = new LinearLayoutManager(getActivity());
        surveyAnswers = new ArrayList<>();
        // A fresh list on each view creation drops any ids picked in an earlier instance.
        answerList = new ArrayList<>();
        TagsActivity.showTab(false, 0);
        answerView.setHasFixedSize(true);
        answerView.setLayoutManager(linearLayoutManager);
        submitBtn.setOnClickListener(submitBtnListener);
        // Runs last, so the views and the click listener are ready before the reply can fill them
        // in.
        showDetails();
        return mView;
    }

    /** Method makes API request and get details about the Survey **/
    private void showDetails() {
        try{
            // getActivity is null once the fragment is detached, and then no request is made.
            if(getActivity()!=null) {
                JSONObject params = new JSONObject();
                // The server identifies the user by the encoded id from GlobalDataService and the
                // survey by the id set beforehand.
                params.put("userId", GlobalDataService.getInstance().getEncUserId());
                params.put("surveyId", surveyId);
                new PhpApiRequest().request(getActivity(), params, multiSurveyListener, "Analytical/getSurveyDetails", "mthogesr");
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /** Listener for fetch Multi survey Details **/
    FetchObjectListener multiSurveyListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            if(getActivity()!=null) {
                TagsActivity.showLoader(true);
            }
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            try{
                // The loader is hidden before parsing, so a malformed reply cannot leave it on
                // screen.
                TagsActivity.showLoader(false);
                if(data!=null){
                    Gson gson = new GsonBuilder().setFieldNamingStrategy(FieldNamingPolicy.IDENTITY).create();
                    if(data.has("surveyDetails")){
                        JSONObject surveyDetails = data.getJSONObject("surveyDetails");
                        // org.json's getString throws when the key is absent, so a reply without a
                        // title jumps to the catch and skips the description and the answers as
                        // well.
                        String title = surveyDetails.getString("title");
                        if(title!=null){
                            questionText.setText(title);
                        }

                        String description = surveyDetails.getString("description");
                        if(description!=null){
                            descriptionText.setText(description);
                        }

                        if(surveyDetails.has("answers")){
                            JSONArray answers = surveyDetails.getJSONArray("answers");
                            if(answers!=null){
                                // The whole answers array becomes a SurveyAnswer array in a single
                                // Gson call, using the identity naming set above.
                                SurveyAnswer[] answersObj = gson.fromJson(answers.toString(), SurveyAnswer[].class);
                                if(answersObj!=null){
                                    // addAll appends, so a second reply for the same view would
                                    // add its answers after those already listed.
                                    surveyAnswers.addAll((Arrays.asList(answersObj)));
                                    // The adapter is created only after the data has arrived, so
                                    // the list has no adapter until the first successful reply.
                                    multiSurveyAdapter = new MultiSurveyAdapter(surveyAnswers);
                                    multiSurveyAdapter.setSurveyAnswerList(surveyAnswers);
                                    answerView.setAdapter(multiSurveyAdapter);
                                    multiSurveyAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String errorMsg) {
            // Hidden before the activity check, so the loader goes away even when the fragment is
            // already detached.
            TagsActivity.showLoader(false);
            if(getActivity()!=null) {
                displayToast(getString(R.string.other_error));
                RequestQueueService.showAlert(errorMsg, getActivity());
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> returnArray) {

        }
    };

    /** Click listener for Submit Button **/
    View.OnClickListener submitBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try{
                // Each id becomes one array element, so picking "3" and "7" sends answerId as
                // ["3","7"]. An empty list gives length 0 and sends nothing.
                answerArray = new JSONArray(answerList);
                if(answerArray.length()>0){
                    if(getActivity()!=null){
                        JSONObject params = new JSONObject();
                        params.put("userId", GlobalDataService.getInstance().getEncUserId());
                        params.put("surveyId", surveyId);
                        params.put("answerId", answerArray);
                        new PhpApiRequest().request(getActivity(), params, submitMultiSurveyListener, "Analytical/answerSurvey", "aseSre");
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    FetchObjectListener submitMultiSurveyListener = new FetchObjectListener() {
        @Override
        public void onFetchStart() {
            if(getActivity()!=null) {
                TagsActivity.showLoader(true);
            }
        }

        @Override
        public void onFetchComplete(JSONObject data) {
            try{
                // Emptied whatever the outcome, so after any reply the ids must be picked again
                // before another submit sends anything.
                answerList.clear();
                TagsActivity.showLoader(false);
                // Success requires the key to be present and true. A missing key, false or a null
                // reply all show the generic error.
                if(data!=null && data.has("success")){
                    if(data.getBoolean("success")){
                        showPopup();
                    } else {
                        displayToast(getString(R.string.other_error));
                    }
                } else {
                    displayToast(getString(R.string.other_error));
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String errorMsg) {
            // Same handling as the detail request's failure: hide the loader, then show a toast
            // and an alert if still attached.
            TagsActivity.showLoader(false);
            if(getActivity()!=null) {
                displayToast(getString(R.string.other_error));
                RequestQueueService.showAlert(errorMsg, getActivity());
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> returnArray) {

        }
    };

    /** Method Show Toast Message **/
    private void displayToast(String message) {
        if(getActivity()!=null){
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /** Method add answer id to global list of answer ids **/
    public void addToAnswerList(String answerId){
        // No duplicate check, so adding the same id twice stores it twice and submits it twice.
        try{
            if(answerId!=null){
                answerList.add(answerId);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /** Method Removes answer id from the global answer list **/
    public void removeFromAnswerList(String answerId) {
        try{
            if(answerId!=null){
                // ArrayList.remove(Object) matches by equals and removes only the first
                // occurrence, so a twice-added id stays listed once.
                if(answerList.contains(answerId)){
                    answerList.remove(answerId);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /** Method moves user to Home Screen with animation **/
    private void goHome() {
        try{
            if(getActivity()!=null) {
                Intent gotScreen = new Intent(getActivity(), TagsActivity.class);
                // NEW_TASK together with CLEAR_TASK discards the current task, so TagsActivity
                // becomes its only activity and Back cannot return to the survey.
                gotScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(gotScreen);
                // Called right after startActivity so that the slide animation applies to this
                // transition.
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /** Method Show Popup **/
    private void showPopup(){
        try{
            if(getActivity()!=null){
                SpannableStringBuilder popupData = new SpannableStringBuilder();
                final Dialog dialog = new Dialog(getActivity(), R.style.custom_dialog);
                dialog.setContentView(R.layout.transparent_bg_popup);
                TextView text = (TextView) dialog.findViewById(R.id.text);
                ImageView headerImage = dialog.findViewById(R.id.headerImage);
                TextView btn = (TextView) dialog.findViewById(R.id.btn);
                RelativeLayout outBox = (RelativeLayout) dialog.findViewById(R.id.outBox);

                // The span end indexes, 29 and 54, equal the lengths of the two strings (the
                // heading's count includes its newline), so each whole string is styled. Editing
                // either text needs matching indexes, because setSpan throws when an end index is
                // past the text's length.
                SpannableString headingStr = new SpannableString("We've received your feedback\n");
                // Without the dip flag, AbsoluteSizeSpan sizes are in pixels.
                headingStr.setSpan(new AbsoluteSizeSpan(30), 0, 29, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                headingStr.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 29, 0);
                popupData.append(headingStr);

                SpannableString desc = new SpannableString("Thank you for helping us improve LYK. You're the best.");
                desc.setSpan(new AbsoluteSizeSpan(35), 0, 54, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                desc.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 54, 0);
                popupData.append(desc);
                text.setText(popupData, TextView.BufferType.SPANNABLE);
                headerImage.setImageResource(R.drawable.ic_borderlove);
                btn.setText("OK");
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        goHome();
                    }
                });

                // Tapping the outer box only closes the dialog without going home, and
                // setCancelable lets the Back key do the same.
                outBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.setCancelable(true);
                dialog.show();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

}
