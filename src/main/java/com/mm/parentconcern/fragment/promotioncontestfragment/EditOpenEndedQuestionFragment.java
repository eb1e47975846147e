/*
 * Lets the user edit the expected answer of an open-ended contest question and its character
 * limit, then go on to the prize-description screen. setContest hands in the Contest, which seeds
 * both fields when the view is built. Every change to the limit field runs limitWatcher. It sets
 * the hint and a length filter on the answer box and re-sets the box's text so the filter cuts it.
 * It also keeps the uncut text, so a later, larger limit can bring it back. Next requires a
 * non-blank answer, writes textLimit and the answer into the Contest, and pushes the prize
 * fragment.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Contest;

public class EditOpenEndedQuestionFragment extends TagsBaseFragment {

    private View mView;
    private ImageView backArrow, mainLogo;
    private TextView backBtn;
    private RelativeLayout nextBtn;
    private EditText questionInfo, limit;
    private CheckBox limitCheck;
    /**
     * Saved to the contest on Next. Defaults to "100" and takes the last non-blank text typed into
     * limit, untrimmed. Clearing the box or unchecking the limit resets it to "100".
     */
    private String textLimit = "100";
    /** The answer as it stood before the limit last cut it, and what the cut left. */
    private String uncutAnswer, cutAnswer;
    /**
     * Passed on to the next fragment. setContestDetails writes into it before the push.
     */
    private Contest contest;

    /**
     * Must be called before the view is built, since showContestDetails reads the contest.
     */
    public void setContest(Contest contest) {
        try {
            this.contest = contest;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_edit_open_ended_question, container, false);
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);
        backArrow = (ImageView) mView.findViewById(R.id.backArrow);
        mainLogo = (ImageView) mView.findViewById(R.id.mainLogo);
        questionInfo = (EditText) mView.findViewById(R.id.questionInfo);
        limitCheck = (CheckBox) mView.findViewById(R.id.limitCheck);
        nextBtn = (RelativeLayout) mView.findViewById(R.id.nextBtn);
        backBtn = (TextView) mView.findViewById(R.id.backBtn);
        limit = (EditText) mView.findViewById(R.id.limit);
        backArrow.setOnClickListener(backArrowClickListener);
        backBtn.setOnClickListener(backArrowClickListener);
        mainLogo.setOnClickListener(mainLogoClickListener);
        nextBtn.setOnClickListener(nextBtnListener);
        // Both listeners are attached before showContestDetails runs, so loading the saved limit
        // already runs limitWatcher.
        limit.addTextChangedListener(limitWatcher);
        limitCheck.setOnCheckedChangeListener(limitChangeListener);
        showContestDetails();
        return mView;
    }

    private void showContestDetails() {
        try {
            // The limit is set first so that its watcher installs the length filter. The answer
            // set next is then cut to the saved limit. An empty limit makes the watcher fall back
            // to 100.
            limit.setText(contest.getLimit());
            questionInfo.setText(contest.getAnswer());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener mainLogoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                Intent intent = new Intent(getActivity(), TagsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right,
                        R.anim.exit_to_left);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    View.OnClickListener nextBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                // isAllValid checks only the answer. The limit is stored as textLimit holds it.
                if (isAllValid()) {
                    setContestDetails();
                    EditPrizeDescriptionFragment prizeDescriptionFragment = new EditPrizeDescriptionFragment();
                    prizeDescriptionFragment.setContest(contest);
                    pushFragments(prizeDescriptionFragment, false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void setContestDetails() {
        try {
            // The answer is stored untrimmed. isAllValid has already rejected a blank answer
            // before this runs.
            contest.setLimit(textLimit);
            String answer = questionInfo.getText().toString();
            if (answer != null && !answer.equalsIgnoreCase("")) {
                contest.setAnswer(answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        hideSoftKeyBoard();
    }

    private CompoundButton.OnCheckedChangeListener limitChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            try {
                // Unchecking clears the field. The watcher then restores the 100-character filter,
                // and resets textLimit to "100".
                if (isChecked) {
                    // Enabling the field leaves its text and the answer's filter as they were.
                    // Only a change to the text runs the watcher.
                    limit.setEnabled(true);
                } else {
                    hideSoftKeyBoard();
                    limit.setText("");
                    limit.setEnabled(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private TextWatcher limitWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // A blank or all-space field takes the 100 branch.
                if (s.toString().trim().length() > 0) {
                    textLimit = s.toString();
                    // If the text does not parse as an int, the exception is caught at this point.
                    // textLimit has already taken the text, but the hint, filter and answer keep
                    // their earlier state.
                    int limit = Integer.parseInt(s.toString().trim());
                    String hint = "Anything else that you would like to inform to the participants. Like maximum number of characters should not exceed " + limit + ".";
                    questionInfo.setHint(hint);
                    InputFilter[] FilterArray = new InputFilter[1];
                    // LengthFilter keeps the answer to at most limit characters on each edit. With
                    // 15, typing cannot grow it past 15.
                    FilterArray[0] = new InputFilter.LengthFilter(limit);
                    questionInfo.setFilters(FilterArray);
                } else {
                    textLimit = "100";
                    questionInfo.setHint("Anything else that you would like to inform to the participants. Like maximum number of characters should not exceed 100.");
                    InputFilter[] FilterArray = new InputFilter[1];
                    FilterArray[0] = new InputFilter.LengthFilter(100);
                    questionInfo.setFilters(FilterArray);
                }
                // Re-set the text so the new length filter is applied to it
                String contentText = questionInfo.getText().toString();
                // An answer left as an earlier limit cut it is taken whole again, so typing a
                // limit digit by digit (1, 15, 150) loses nothing of it.
                if (contentText.equals(cutAnswer)) {
                    contentText = uncutAnswer;
                }
                // Example: the answer is "hello world" and the user types 1 as the limit. The box
                // is cut to "h" and cutAnswer becomes "h". Typing 15 next finds "h" equal to
                // cutAnswer, so "hello world" is set again and fits. If the user edits the box
                // after a cut, the texts differ, and the edited text becomes the new uncut answer.
                uncutAnswer = contentText;
                // Setting text on questionInfo does not re-enter this watcher, which listens only
                // to limit.
                questionInfo.setText(contentText);
                cutAnswer = questionInfo.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private boolean isAllValid() {
        try {
            // Only the answer is checked. Blank or all-space text fails with a toast.
            if (questionInfo.getText().toString().trim().isEmpty()) {
                Utils.displayToast(getActivity(), "Please enter correct answer.");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Replaces the tab content with the given fragment, either adding it to
     * the back stack or clearing the back stack first.
     */
    public void pushFragments(Fragment fragment,
                              boolean shouldAnimate, boolean shouldAdd, String tag) {
        try {
            FragmentManager manager = getActivity()
                    .getSupportFragmentManager();
            FragmentTransaction transaction = manager
                    .beginTransaction();
            transaction.replace(R.id.realtabcontent, fragment, tag);

            if (shouldAdd) {
                // Back then pops this transaction and brings back this screen.
                transaction.addToBackStack("tagActivityStack").commit();
            } else {
                // Pops every back-stack entry before the replacement is committed, so the new
                // fragment becomes the root.
                manager.popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
