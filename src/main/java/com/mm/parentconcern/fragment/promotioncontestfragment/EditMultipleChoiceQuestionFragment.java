/*
 * Lets the user edit the options of a multiple-choice contest question, mark the one correct
 * answer, and then go on to the prize-description screen. setContest must hand in the Contest
 * before the view is built, because onCreateView rebuilds optionList from the contest's answer
 * values and answer. optionList is the one list shared with the adapter. The drag handler and the
 * public updateOption, deleteOption and changeAnswerStatus methods change it in place. On Next,
 * isAllValid fills options and correctOption, setContestDetails writes them and optionList into
 * the Contest, and the prize fragment is pushed onto the back stack.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.promotioncontestadapter.EditMultipleChoiceQuestionAdapter;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.Contest;
import com.mm.parentconcern.model.ContestOption;

import java.util.ArrayList;

import org.json.JSONArray;

public class EditMultipleChoiceQuestionFragment extends TagsBaseFragment {

    /**
     * Set to this in onCreateView and handed to the adapter in onResume.
     */
    private EditMultipleChoiceQuestionFragment multipleChoiceQuestionFragment;

    private View mView;
    private ImageView backArrow, mainLogo;
    private TextView addOtherOptionBtn, backBtn;
    /**
     * Each entry holds an option text and whether it is the correct one. The adapter reads this
     * same list, so a change made here needs a notify call before it shows on screen.
     */
    private ArrayList<ContestOption> optionList;
    private RecyclerView optionRv;
    private LinearLayoutManager linearLayoutManager;
    private EditMultipleChoiceQuestionAdapter multipleChoiceQuestionAdapter;
    private ItemTouchHelper itemTouchHelper;
    private RelativeLayout nextBtn;
    private Contest contest;
    /**
     * Filled by isAllValid and read by setContestDetails, so both hold the values from the last
     * validation.
     */
    private String correctOption;
    private ArrayList<String> options;
    private JSONArray optionListJson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_edit_multiple_choice_question, container, false);
        multipleChoiceQuestionFragment = this;
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);
        backArrow = (ImageView) mView.findViewById(R.id.backArrow);
        mainLogo = (ImageView) mView.findViewById(R.id.mainLogo);
        optionRv = (RecyclerView) mView.findViewById(R.id.optionRv);
        addOtherOptionBtn = (TextView) mView.findViewById(R.id.addOtherOptionBtn);
        backBtn = (TextView) mView.findViewById(R.id.backBtn);
        nextBtn = (RelativeLayout) mView.findViewById(R.id.nextBtn);
        backArrow.setOnClickListener(backArrowClickListener);
        backBtn.setOnClickListener(backArrowClickListener);
        mainLogo.setOnClickListener(mainLogoClickListener);
        nextBtn.setOnClickListener(nextBtnListener);
        addOtherOptionBtn.setOnClickListener(addOtherOptionBtnListener);
        // A new list is made each time the view is built, and showContestDetails then refills it
        // from the contest. Edits not yet saved by Next are lost when the view is rebuilt.
        optionList = new ArrayList<>();
        showContestDetails();
        // The helper attaches to optionRv, so optionRv must be found first. The adapter itself is
        // only set in onResume.
        setSwipeListener();
        return mView;
    }

    /**
     * Turns each answer value into an option and marks only the first one equal to the contest's
     * answer as correct. With values [A, B, A] and answer A, the first A is checked and the second
     * is not, so at most one option starts checked. Any exception, such as a contest that was
     * never set, stops the loop and keeps the options added so far.
     */
    private void showContestDetails() {
        try {
            boolean isCorrect = false;
            for (int i = 0; i < contest.getAnswerValue().size(); i++) {
                ContestOption option = new ContestOption();
                option.setOption(contest.getAnswerValue().get(i));
                if (!isCorrect && contest.getAnswer().equals(contest.getAnswerValue().get(i))) {
                    option.setCorrect(true);
                    isCorrect = true;
                } else {
                    option.setCorrect(false);
                }
                optionList.add(option);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addStaticOptionList() {
        try {
            ContestOption option;
            option = new ContestOption();
            option.setOption("");
            option.setCorrect(false);
            optionList.add(option);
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
                // NEW_TASK together with CLEAR_TASK starts TagsActivity in a fresh task and
                // removes every activity in the current one, so Back cannot return to this screen.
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

    private View.OnClickListener nextBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                hideSoftKeyBoard();
                // Validation must run first, because it fills options and correctOption, which
                // setContestDetails then stores.
                if (isAllValid()) {
                    setContestDetails();
                    EditPrizeDescriptionFragment prizeDescriptionFragment = new EditPrizeDescriptionFragment();
                    prizeDescriptionFragment.setContest(contest);
                    // shouldAdd is true, so this step goes on the back stack. Back returns to this
                    // screen, whose view is then rebuilt from the updated contest.
                    pushFragments(prizeDescriptionFragment, false, true, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Appends a blank, unchecked option. Next fails validation until it is filled in.
     */
    View.OnClickListener addOtherOptionBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                ContestOption option = new ContestOption();
                option.setOption("");
                option.setCorrect(false);
                optionList.add(option);
                multipleChoiceQuestionAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void setSwipeListener() {
        try {
            itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // Drag is allowed in all four directions and swipe is off. Rows can only be
                    // reordered by touch, never removed, so onSwiped has nothing to handle.
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    final int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                    try {
                        // Moves the item in the list before telling the adapter. Adapter positions
                        // keep their old values until the notify, so source and target stay valid
                        // across these lines. With [A, B, C], source 0 and target 2: removing A
                        // gives [B, C], and inserting at 2 gives [B, C, A].
                        ContestOption pressData = optionList.get(source.getAdapterPosition());
                        optionList.remove(source.getAdapterPosition());
                        optionList.add(target.getAdapterPosition(), pressData);

                        multipleChoiceQuestionAdapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }

                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    super.onSelectedChanged(viewHolder, actionState);
                    // When the drag ends, a full refresh rebinds every row, so each row matches
                    // its new place in optionList.
                    if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                        try {
                            multipleChoiceQuestionAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public boolean isLongPressDragEnabled() {
                    // A long press on a row starts the drag.
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

                }
            });
            itemTouchHelper.attachToRecyclerView(optionRv);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The layout manager and adapter are built anew on each resume, both over the same
            // optionList.
            linearLayoutManager = new LinearLayoutManager(getActivity());
            multipleChoiceQuestionAdapter = new EditMultipleChoiceQuestionAdapter(multipleChoiceQuestionFragment, optionList);
            optionRv.setLayoutManager(linearLayoutManager);
            optionRv.setAdapter(multipleChoiceQuestionAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        hideSoftKeyBoard();
    }

    /**
     * Stores typed text for the option at index and does not refresh the adapter. An index outside
     * the list throws, and the exception is only logged.
     */
    public void updateOption(int index, String option) {
        try {
            optionList.get(index).setOption(option);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setContestDetails() {
        try {
            // Relies on isAllValid having just run, since options and correctOption come from it.
            contest.setOptionList(optionList);
            contest.setAnswerValue(options);
            contest.setAnswer(correctOption);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks every option. The first one that is blank after trimming shows a toast and fails.
     * Texts are kept untrimmed in options. correctOption ends as the text of the last option
     * marked correct. changeAnswerStatus keeps at most one marked, so that is the only one. An
     * empty list, or a list with none marked, fails with the second toast.
     */
    private boolean isAllValid() {
        try {
            boolean isAnswer = false;
            optionListJson = new JSONArray();
            options = new ArrayList<>();
            options.clear();
            for (ContestOption option : optionList) {
                if (option.getOption().trim().isEmpty()) {
                    Utils.displayToast(getActivity(), "Please enter all option");
                    return false;
                }
                options.add(option.getOption());
                optionListJson.put(option.getOption());
                if (option.isCorrect()) {
                    isAnswer = true;
                    correctOption = option.getOption();
                }
            }
            if (!isAnswer) {
                Utils.displayToast(getActivity(), "Please select correct option");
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
                // Back then pops this transaction and brings back the fragment it replaced.
                transaction.addToBackStack("tagActivityStack").commit();
            } else {
                // A null name with POP_BACK_STACK_INCLUSIVE pops every entry, so the new fragment
                // becomes the root of the stack.
                manager.popBackStack(null,
                        FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void deleteOption(int index) {
        try {
            // Removing the checked option leaves none marked, so Next fails until another is
            // chosen. The full refresh rebinds the later rows at their shifted positions.
            optionList.remove(index);
            multipleChoiceQuestionAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changeAnswerStatus(int pos, boolean isChecked) {
        try {
            // Clears every option before setting pos, so at most one stays correct. If A is
            // checked, (2, true) moves the mark to the third option, while (2, false) leaves none
            // marked.
            for (int i = 0; i < optionList.size(); i++) {
                optionList.get(i).setCorrect(false);
            }
            optionList.get(pos).setCorrect(isChecked);
            multipleChoiceQuestionAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before the view is built. showContestDetails reads this contest, and Next
     * writes into the same object.
     */
    public void setContest(Contest contest) {
        try {
            this.contest = contest;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
