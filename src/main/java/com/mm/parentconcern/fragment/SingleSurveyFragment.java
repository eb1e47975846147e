/*
 * Fetches one survey by id from the PHP API, shows its title and description, and renders each
 * answer as a radio button inside one RadioGroup. The id has to be set through setCurrentSurveyId
 * before the view is created, because onCreateView starts the fetch straight away. The reply fills
 * surveyAnswers and size, which showRadio reads. Tapping a button replaces answerArray with that
 * answer's id, and the submit button posts it. A success reply opens a thank-you dialog whose OK
 * button restarts TagsActivity as a fresh task; any other reply shows a toast.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.apiRequest.PhpApiRequest;
import com.mm.parentconcern.lib.CommonUtil;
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

public class SingleSurveyFragment extends TagsBaseFragment {

    private View mView;
    private LinearLayout answerBlock, submitBtn;
    private TextView questionText, descriptionText;
    private User currentUser;
    /**
     * Filled only from the fetch reply; showRadio reads entry j for each index below size.
     */
    private ArrayList<SurveyAnswer> surveyAnswers;
    /**
     * One slot per answer, indexed the same way as surveyAnswers.
     */
    private RadioButton[] rb;
    private String surveyId;
    /**
     * Answer count taken from the raw JSON array before Gson decodes it. showRadio builds that
     * many buttons, so it relies on the decode giving one SurveyAnswer per element.
     */
    private int size;
    /**
     * Null until an answer button is tapped; after that it is a one-element array holding the last
     * tapped answer id. Submit sends nothing while it is null.
     */
    private JSONArray answerArray;

    /**
     * Must be called before the fragment's view is created; the value is sent with both the detail
     * fetch and the submitted answer.
     */
    public void setCurrentSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    //----------------------
    // Fragment Events
    //----------------------

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.single_survey_fragment, container, false);
        answerBlock = (LinearLayout) mView.findViewById(R.id.answerBlock);
        submitBtn = (LinearLayout) mView.findViewById(R.id.submitBtn);
        questionText = (TextView) mView.findViewById(R.id.title);
        descriptionText = (TextView) mView.findViewById(R.id.details);
        TagsActivity.showTab(false, 0);
        currentUser = GlobalDataService.getInstance().getCurrentUser();
        surveyAnswers = new ArrayList<>();

        // Starts the request only. The answer views are added later from the reply callback, so
        // the answer area stays empty until the reply arrives.
        showData();

        submitBtn.setOnClickListener(submitBtnListener);

        return mView;
    }

    private void showData() {
        try {
            if (getActivity() != null) {
                JSONObject reqObj = new JSONObject();
                reqObj.put("userId", GlobalDataService.getInstance().getEncUserId());
                reqObj.put("surveyId", this.surveyId);

                // The reply and the loader state are handled by singleSurveyListener.
                new PhpApiRequest().request(getActivity(), reqObj, singleSurveyListener, "Analytical/getSurveyDetails", "mthogesr");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    FetchObjectListener singleSurveyListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            // The loader is hidden before parsing, so a parse failure below cannot leave it on
            // screen.
            TagsActivity.showLoader(false);
            try {
                if (jsonObject != null) {
                    try {
                        // IDENTITY naming means JSON keys must match SurveyAnswer's field names
                        // exactly as written.
                        Gson gson = new GsonBuilder()
                                .setFieldNamingStrategy(FieldNamingPolicy.IDENTITY)
                                .create();
                        if (jsonObject.has("surveyDetails")) {
                            JSONObject surveyObject = jsonObject.getJSONObject("surveyDetails");
                            // getString throws when a key is absent. The inner catch then skips
                            // the remaining fields, but the finally block still runs showRadio.
                            String title = surveyObject.getString("title");
                            if (title != null) {
                                questionText.setText(title);
                            }
                            String description = surveyObject.getString("description");
                            if (description != null) {
                                descriptionText.setText(description);
                            }
                            if (surveyObject.has("answers")) {
                                JSONArray surveyArray = surveyObject.getJSONArray("answers");
                                if (surveyArray != null) {
                                    size = surveyArray.length();
                                    SurveyAnswer[] answers = gson.fromJson(surveyArray.toString(), SurveyAnswer[].class);
                                    if (answers != null) {
                                        // Answers are appended, not replaced, so a second reply
                                        // would add to the list from the first.
                                        surveyAnswers.addAll(Arrays.asList(answers));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } finally {
                // Runs on every completed reply, including null or unparsable ones. If the first
                // reply has no answers, size is still 0 and the views added hold no buttons.
                showRadio();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            TagsActivity.showLoader(true);
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {

        }
    };

    //-----------------------
    // On Click Listeners
    //-----------------------

    View.OnClickListener submitBtnListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // Submitting needs a tapped answer and an attached host; otherwise the tap is
                // ignored without any feedback.
                if (answerArray != null && answerArray.length() > 0 && getActivity() != null) {
                    JSONObject reqObj = new JSONObject();
                    reqObj.put("userId", GlobalDataService.getInstance().getEncUserId());
                    reqObj.put("surveyId", surveyId);
                    // The chosen id is sent as a JSON array even though it holds one id, for
                    // example ["7"] after tapping the answer whose id is 7.
                    reqObj.put("answerId", answerArray);

                    new PhpApiRequest().request(getActivity(), reqObj, submitSingleSurveyListener, "Analytical/answerSurvey", "aseSre");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    FetchObjectListener submitSingleSurveyListener = new FetchObjectListener() {
        @Override
        public void onFetchComplete(JSONObject jsonObject) {
            try {
                TagsActivity.showLoader(false);
                // Only an explicit success value of true opens the popup. A null reply, a missing
                // key or false all show the generic error toast.
                if (jsonObject != null && jsonObject.has("success")) {
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        showPopup();
                    } else {
                        displayToast(getString(R.string.other_error));
                    }
                } else {
                    displayToast(getString(R.string.other_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchFailure(String msg) {
            try {
                TagsActivity.showLoader(false);
                // On failure the user sees both the toast and the alert from RequestQueueService.
                displayToast(getString(R.string.other_error));
                RequestQueueService.showAlert(msg, getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFetchStart() {
            if (getActivity() != null) {
                TagsActivity.showLoader(true);
            }
        }

        @Override
        public void onCompleteNetworkInteraction(Map<String, ?> responseHeaders) {

        }
    };

    //----------------------------------------
    // Create RadioButtons and RadioGroup Views
    //----------------------------------------
    private void showRadio() {
        try {
            if (getActivity() != null) {
                TextView quesBlock = new TextView(getActivity());
                answerBlock.addView(quesBlock);
                // The button array and the loop are sized by size, not by surveyAnswers, so the
                // two must agree or get(j) throws.
                rb = new RadioButton[size];
                RadioGroup rg = new RadioGroup(getActivity());
                rg.setOrientation(RadioGroup.VERTICAL);
                // All buttons share this height, computed once outside the loop from
                // CommonUtil.pxToDp with 100.
                final int h = CommonUtil.pxToDp(100, getActivity());
                for (int j = 0; j < size; j++) {
                    // Buttons added directly to a RadioGroup are mutually exclusive, so at most
                    // one stays checked.
                    RadioButton radioButton = new RadioButton(getActivity(), null, R.attr.radioButtonStyle);
                    radioButton.setTextSize(18f);
                    radioButton.setTextColor(Color.parseColor("#666666"));
                    final SurveyAnswer survey = surveyAnswers.get(j);
                    radioButton.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, h));
                    radioButton.setText("  " + survey.getAnswerText());
                    radioButton.setChecked(false);
                    // A click listener records the choice. Each tap builds a new one-element
                    // array, so only the last tapped answer is submitted.
                    radioButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String answerId = survey.getAnswerId();
                            answerArray = new JSONArray();
                            answerArray.put(answerId);
                        }
                    });
                    rb[j] = radioButton;
                    rg.addView(rb[j]);
                }
                // The group is added only after every button is built, so an exception inside the
                // loop leaves no group on screen.
                answerBlock.addView(rg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //----------------
    // Helper Method
    //----------------

    private void displayToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    private void goHome() {
        try {
            if (getActivity() != null) {
                Intent tagsIntent = new Intent(getActivity(), TagsActivity.class);
                // NEW_TASK together with CLEAR_TASK discards the current task, including this
                // fragment's activity, and makes the new TagsActivity its root.
                tagsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(tagsIntent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the thank-you dialog from two white spans, a header image and an OK button, then
     * shows it.
     */
    private void showPopup() {
        try {
            if (getActivity() != null) {
                SpannableStringBuilder content = new SpannableStringBuilder();
                final Dialog confirmDialog = new Dialog(getActivity(), R.style.custom_dialog);
                confirmDialog.setContentView(R.layout.transparent_bg_popup);
                TextView panelText = (TextView) confirmDialog.findViewById(R.id.text);
                ImageView headerImg = (ImageView) confirmDialog.findViewById(R.id.headerImage);
                TextView confirmBtn = (TextView) confirmDialog.findViewById(R.id.btn);
                RelativeLayout outSideBox = (RelativeLayout) confirmDialog.findViewById(R.id.outBox);
                SpannableString span0 = new SpannableString("We've received your feedback\n");
                // The span ends equal the string lengths: the heading with its newline is 29
                // characters and the body is 54. Editing either text means changing these ends, or
                // setSpan throws. AbsoluteSizeSpan sizes given this way are in pixels (30 and 35).
                span0.setSpan(new AbsoluteSizeSpan(30), 0, 29, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                span0.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 29, 0);
                content.append(span0);
                SpannableString span1 = new SpannableString("Thank you for helping us improve LYK. You're the best.");
                span1.setSpan(new AbsoluteSizeSpan(35), 0, 54, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                span1.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 54, 0);
                content.append(span1);
                panelText.setText(content, TextView.BufferType.SPANNABLE);
                headerImg.setImageResource(R.drawable.ic_borderlove);
                confirmBtn.setText("OK");
                confirmBtn.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                                // Only OK navigates home. Tapping the outer box or pressing Back,
                                // which setCancelable(true) allows, just closes the dialog and
                                // stays on the survey.
                                goHome();
                            }
                        }
                );
                outSideBox.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                confirmDialog.dismiss();
                            }
                        }
                );
                confirmDialog.setCancelable(true);
                confirmDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
