package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.model.Contest;

/**
 * First step of editing a contest: its name, question and question details. Next goes on to the
 * question step of the contest's answer type ("1" open-ended, "2" multiple choice), then prizes and
 * the review that sends LYKContest/editContest. Dates and audience are kept as they are.
 */
public class EditContestFragment extends TagsBaseFragment {

    /**
     * Set through setContest before the fragment is shown. The same object is handed on to the
     * question step, so the edits saved by Next travel with it.
     */
    private Contest contest;
    private EditText contestName, question, questionDetails;
    private TextView errorText;

    public void setContest(Contest contest) {
        this.contest = contest;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_edit_contest, container, false);
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);
        contestName = mView.findViewById(R.id.contestName);
        question = mView.findViewById(R.id.question);
        questionDetails = mView.findViewById(R.id.questionDetails);
        errorText = mView.findViewById(R.id.errorText);
        mView.findViewById(R.id.backArrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            }
        });
        mView.findViewById(R.id.nextBtn).setOnClickListener(nextBtnListener);
        // Without a contest the fields start empty, and Next stops before checking anything.
        if (contest != null) {
            contestName.setText(contest.getContestName());
            question.setText(contest.getContestQuestions());
            questionDetails.setText(contest.getContestDetails());
        }
        return mView;
    }

    private final View.OnClickListener nextBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                if (contest == null) return;
                // The name is checked before the question, so only the first missing one is
                // reported.
                String name = contestName.getText().toString().trim();
                String questionStr = question.getText().toString().trim();
                if (name.isEmpty()) {
                    errorText.setText(R.string.contest_enter_name);
                    return;
                }
                if (questionStr.isEmpty()) {
                    errorText.setText(R.string.contest_enter_question);
                    return;
                }
                // An earlier error is cleared only once both required fields are filled.
                errorText.setText("");
                contest.setContestName(name);
                contest.setContestQuestions(questionStr);
                // Details are optional; an empty box is stored as "".
                contest.setContestDetails(questionDetails.getText().toString().trim());
                Fragment fragment = null;
                // An answer type other than "1" or "2" leaves fragment null. The trimmed text is
                // still saved into contest, but the screen stays where it is.
                if ("1".equalsIgnoreCase(contest.getAnswerType())) {
                    EditOpenEndedQuestionFragment openEnded = new EditOpenEndedQuestionFragment();
                    openEnded.setContest(contest);
                    fragment = openEnded;
                } else if ("2".equalsIgnoreCase(contest.getAnswerType())) {
                    EditMultipleChoiceQuestionFragment multipleChoice = new EditMultipleChoiceQuestionFragment();
                    multipleChoice.setContest(contest);
                    fragment = multipleChoice;
                }
                if (fragment != null) {
                    TagsActivity.pushFragmentStatic(fragment, false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
