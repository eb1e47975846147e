/*
 * Edits a contest's winning condition and its list of prizes, then passes the updated contest on
 * to a review screen. The contest must be given through setContest before the view is created,
 * because onCreateView copies its prizes into a local list and fills the condition field from it.
 * onResume binds an adapter to that same list, and the adapter reports row edits and deletions
 * back through the PrizeListHost methods. Next writes the condition and renumbered prizes back
 * into the contest and pushes EditContestReviewFragment onto the back stack.
 */
package com.mm.parentconcern.fragment.promotioncontestfragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.promotioncontestadapter.EditPrizeDescriptionAdapter;
import com.mm.parentconcern.adapter.promotioncontestadapter.PrizeListHost;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.model.Contest;
import com.mm.parentconcern.model.PrizeDescription;

import java.util.ArrayList;

public class EditPrizeDescriptionFragment extends TagsBaseFragment implements PrizeListHost {

    private View mView;
    private ImageView backArrow, mainLogo;
    private EditText winingCondition;
    private RecyclerView prizeRv;
    LinearLayoutManager layoutManager;
    private TextView addMoreBtn, backBtn;
    private RelativeLayout nextBtn;

    private EditPrizeDescriptionFragment prizeDescriptionFragment;
    private EditPrizeDescriptionAdapter prizeDescriptionAdapter;
    private ArrayList<PrizeDescription> prizeList;
    /**
     * Cap on rows: addPrize adds nothing once the list holds 5, and the Add More button is hidden
     * from 5 rows upward.
     */
    private final int MAX_PRIZE = 5;
    private Contest contest;

    public EditPrizeDescriptionFragment() {

    }

    /**
     * The reference itself is stored, so setContestDetails later writes into the caller's Contest
     * object.
     */
    public void setContest(Contest contest) {
        try {
            this.contest = contest;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Renumbers on every save so numbers stay in list order after deletions; for example, deleting
     * the middle of three rows leaves two rows numbered "1" and "2".
     */
    private void setContestDetails() {
        try {
            String winingCondition = this.winingCondition.getText().toString();
            contest.setPrize(winingCondition);
            // Prizes are numbered from 1 in list order
            int count = 0;
            for (PrizeDescription prizeDescription : prizeList) {
                prizeDescription.setPrizeNumber(String.valueOf(++count));
            }
            contest.setPrizeList(prizeList);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_edit_prize_description, container, false);
        prizeDescriptionFragment = this;
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);

        backArrow = mView.findViewById(R.id.backArrow);
        mainLogo = mView.findViewById(R.id.mainLogo);
        winingCondition = mView.findViewById(R.id.winingCondition);
        prizeRv = mView.findViewById(R.id.prizeRv);
        addMoreBtn = mView.findViewById(R.id.addMoreBtn);
        backBtn = mView.findViewById(R.id.backBtn);
        nextBtn = mView.findViewById(R.id.nextBtn);

        backArrow.setOnClickListener(backArrowClickListener);
        backBtn.setOnClickListener(backArrowClickListener);
        mainLogo.setOnClickListener(mainLogoClickListener);
        nextBtn.setOnClickListener(nextBtnListener);
        addMoreBtn.setOnClickListener(addMoreBtnListener);

        // Rebuilt on every view creation, so returning to this screen reloads rows from the
        // contest. Rows added or deleted without pressing Next are lost.
        prizeList = new ArrayList<>();

        showContestDetails();
        return mView;
    }

    private void showContestDetails() {
        try {
            // addAll copies element references, so text edits to loaded prizes change the
            // contest's own PrizeDescription objects even before Next. If contest or its list is
            // null, the caught exception also skips setting the condition text.
            prizeList.addAll(contest.getPrizeList());
            winingCondition.setText(contest.getPrize());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Appends two blank rows without checking MAX_PRIZE or notifying the adapter, so any caller
     * must refresh the list itself.
     */
    private void addStaticPrizeList() {
        try {
            for (int i = 0; i < 2; i++) {
                PrizeDescription prizeDescription = new PrizeDescription();
                prizeDescription.setPrizeDescription("");
                prizeDescription.setPrizeValue("");
                prizeList.add(prizeDescription);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called by the adapter with a row position; an out-of-range position throws, is caught, and
     * the edit is dropped.
     */
    public void updatePrizeDescription(int pos, String desc) {
        try {
            prizeList.get(pos).setPrizeDescription(desc);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same contract as updatePrizeDescription, but for the value field.
     */
    public void updatePrizeValue(int pos, String value) {
        try {
            prizeList.get(pos).setPrizeValue(value);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * At the cap no row is added, but visibility and refresh still run. notifyDataSetChanged needs
     * the adapter created in onResume.
     */
    private void addPrize() {
        try {
            if (prizeList.size() < MAX_PRIZE) {
                PrizeDescription prizeDescription = new PrizeDescription();
                prizeDescription.setPrizeDescription("");
                prizeDescription.setPrizeValue("");
                prizeList.add(prizeDescription);
            }
            showHideAddMoreOption();
            prizeDescriptionAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes by index; a deletion from 5 rows brings the Add More button back.
     */
    public void deletePrize(int pos) {
        try {
            prizeList.remove(pos);
            showHideAddMoreOption();
            prizeDescriptionAdapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showHideAddMoreOption() {
        try {
            if (prizeList.size() < MAX_PRIZE) {
                addMoreBtn.setVisibility(View.VISIBLE);
            } else {
                addMoreBtn.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shared by the top arrow and the bottom back button; neither saves edits into the contest.
     */
    View.OnClickListener backArrowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                getActivity().onBackPressed();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Restarts TagsActivity in a cleared task, dropping this fragment and any unsaved edits.
     */
    View.OnClickListener mainLogoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                Intent intent = new Intent(getActivity(), TagsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Saves into the contest before validating, so the contest holds the current rows even when
     * the empty-list message is shown.
     */
    View.OnClickListener nextBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                hideSoftKeyBoard();
                setContestDetails();
                if (prizeList != null && prizeList.size() > 0) {
                    EditContestReviewFragment contestReviewFragment = new EditContestReviewFragment();
                    contestReviewFragment.setContest(contest);
                    // shouldAdd is true, so the review screen is added to the back stack and back
                    // returns here.
                    pushFragments(contestReviewFragment, false, true, null);
                } else {
                    Toast.makeText(getActivity(), "Please atleast one prize value", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    View.OnClickListener addMoreBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                addPrize();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The adapter is recreated on each resume over the current prizeList, so the list from
            // onCreateView is shown after returning from the back stack.
            layoutManager = new LinearLayoutManager(getActivity());
            prizeDescriptionAdapter = new EditPrizeDescriptionAdapter(prizeDescriptionFragment, prizeList);
            prizeRv.setLayoutManager(layoutManager);
            prizeRv.setAdapter(prizeDescriptionAdapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        hideSoftKeyBoard();
    }

    /**
     * Replaces the content container. With shouldAdd false, the whole back stack is popped first
     * and the new fragment is committed without a back entry.
     */
    public void pushFragments(Fragment fragment, boolean shouldAnimate, boolean shouldAdd, String fragmentTag) {
        try {
            FragmentManager manager = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = manager.beginTransaction();

            ft.replace(R.id.realtabcontent, fragment, fragmentTag);
            if (shouldAdd) {
                ft.addToBackStack("tagActivityStack").commit();
            } else {
                manager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ft.commit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
