/*
 * Shows a single survey question with its option list, a progress bar, back controls and a submit
 * button. onCreateView hides the activity's bar and tab and binds the views and click listeners.
 * onResume attaches a fresh SurveyOptionListAdapter each time the fragment resumes. Submit pops
 * the current back-stack entry and pushes a new SurveyQuestionFragment, so each submit swaps in a
 * new instance instead of stacking screens. openSurveyPopup builds a full-screen popup whose close
 * button, background and OK button all dismiss it.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.promotioncontestadapter.SurveyOptionListAdapter;
import com.mm.parentconcern.fragment.TagsBaseFragment;

public class SurveyQuestionFragment extends TagsBaseFragment {

    private View mView;
    private SurveyQuestionFragment mContext;

    private ImageView backArrow;
    private TextView questionNo, question;
    private RecyclerView optionListRv;
    private SeekBar progress;
    private TextView backBtn;
    private RelativeLayout submitBtn;

    private SurveyOptionListAdapter surveyOptionListAdapter;
    private LinearLayoutManager layoutManager;
    private TextView okeyBtn;
    private TextView surveyText;
    private ImageView closeBtn;
    private RelativeLayout surveySubmitPopup;
    private PopupWindow openSurveySubmitPopup;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_survey_question, container, false);
        mContext = this;

        // Hides the activity's bar and tab while this question screen is shown.
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);

        backArrow = (ImageView) mView.findViewById(R.id.backArrow);
        questionNo = (TextView) mView.findViewById(R.id.questionNo);
        question = (TextView) mView.findViewById(R.id.question);
        backBtn = (TextView) mView.findViewById(R.id.backBtn);
        progress = (SeekBar) mView.findViewById(R.id.progress);
        optionListRv = (RecyclerView) mView.findViewById(R.id.optionListRv);
        submitBtn = (RelativeLayout) mView.findViewById(R.id.submitBtn);

        // The progress bar only displays progress; disabling it stops the user from dragging it.
        progress.setEnabled(false);
        // The arrow and the text button share one listener that hands the press to the activity's
        // back handling.
        backArrow.setOnClickListener(backArrowClickListener);
        backBtn.setOnClickListener(backArrowClickListener);
        submitBtn.setOnClickListener(submitBtnListener);

        return mView;
    }

    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener submitBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Popping this entry first means the new question takes its place, so the
                // back-stack depth stays the same after each submit.
                getActivity().getSupportFragmentManager().popBackStack();
                SurveyQuestionFragment surveyQuestionFragment = new SurveyQuestionFragment();
                pushFragments(surveyQuestionFragment, false, true, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Dismisses the popup only if one was created; the OK listener below does the same.
     */
    private View.OnClickListener popupCancelBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (openSurveySubmitPopup != null) {
                    openSurveySubmitPopup.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private View.OnClickListener okeyBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                if (openSurveySubmitPopup != null) {
                    openSurveySubmitPopup.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // Shows the full-screen survey submitted popup, replacing any popup already open.
    private void openSurveyPopup() {
        try {
            // Inflated without a parent because the view becomes the content of a PopupWindow, not
            // a child of a view group.
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.popup_survey_submit, null);
            // The old window is dismissed before a new one is made, so only one is on screen and
            // the field always refers to the visible one.
            if (openSurveySubmitPopup != null) {
                openSurveySubmitPopup.dismiss();
            }
            openSurveySubmitPopup = new PopupWindow(getActivity());
            openSurveySubmitPopup.setContentView(popupView);
            openSurveySubmitPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            openSurveySubmitPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Focusable lets the popup take key input such as Back, and the transparent background
            // drawable lets the framework dismiss it on Back or an outside touch while the content
            // stays visible.
            openSurveySubmitPopup.setFocusable(true);
            openSurveySubmitPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            openSurveySubmitPopup.showAtLocation(popupView, Gravity.NO_GRAVITY, 0, 0);

            // These fields are looked up again on each opening, so they always point into the
            // current popup view.
            closeBtn = (ImageView) popupView.findViewById(R.id.closeBtn);
            okeyBtn = (TextView) popupView.findViewById(R.id.okeyBtn);
            surveyText = (TextView) popupView.findViewById(R.id.surveyText);
            surveySubmitPopup = (RelativeLayout) popupView.findViewById(R.id.surveySubmitPopup);

            closeBtn.setOnClickListener(popupCancelBtnListener);
            // Taps on the popup's root layout dismiss it as well as taps on the close button.
            surveySubmitPopup.setOnClickListener(popupCancelBtnListener);
            okeyBtn.setOnClickListener(okeyBtnListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        try {
            // Each resume builds a new layout manager and option adapter for the same
            // RecyclerView.
            layoutManager = new LinearLayoutManager(getActivity());
            surveyOptionListAdapter = new SurveyOptionListAdapter(mContext);
            optionListRv.setLayoutManager(layoutManager);
            optionListRv.setAdapter(surveyOptionListAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the tab content container; with shouldAdd true it adds a "tagActivityStack" entry,
     * and with false it first pops the whole back stack and commits without adding an entry.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String fragmentName) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();
            ft.replace(R.id.realtabcontent, fragment, fragmentName);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
