/*
 * Runs one step of a contest form: a wining-condition field plus an editable list of prize rows
 * shown in a RecyclerView, with add, delete and per-field update callbacks that edit the
 * fragment-owned prizeList in place. onCreateView binds the widgets and click listeners and seeds
 * the list, then onResume binds a fresh adapter over that same list. On Next, the condition text
 * and the rows, numbered by position, are written into the Contest set through setContest, and
 * that Contest is passed to a CreateContestReviewFragment, which replaces this one on the back
 * stack.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.activity.TagsActivity;
import com.mm.parentconcern.adapter.promotioncontestadapter.PrizeDescriptionAdapter;
import com.mm.parentconcern.adapter.promotioncontestadapter.PrizeListHost;
import com.mm.parentconcern.fragment.TagsBaseFragment;
import com.mm.parentconcern.model.Contest;
import com.mm.parentconcern.model.PrizeDescription;

import java.util.ArrayList;

/**
 * Third step of contest creation: collects a winning condition and 1 to MAX_PRIZE prize rows, then
 * hands the Contest on to the review screen. Starts with two blank rows the first time the view
 * is created.
 */
public class CreatePrizeDescriptionFragment extends TagsBaseFragment implements PrizeListHost {

    private View mView;
    private ImageView backArrow,mainLogo;
    private EditText winingCondition;
    private RecyclerView prizeRv;
    private TextView addMoreBtn,backBtn;
    private RelativeLayout nextBtn;
    /**
     * Owned by this fragment and outlives its view, so every adapter built in onResume edits the
     * same row objects.
     */
    private ArrayList<PrizeDescription> prizeList;
    private PrizeDescriptionAdapter prizeDescriptionAdapter;
    LinearLayoutManager layoutManager;
    /**
     * Holds this instance so onResume can hand it to the adapter as the PrizeListHost.
     */
    private CreatePrizeDescriptionFragment prizeDescriptionFragment;
    /**
     * Caps the row count: addPrize refuses a sixth row and showHideAddMoreOption hides the add
     * button once five rows exist.
     */
    private final int MAX_PRIZE = 5;
    private Contest contest;

    /**
     * Must be called before Next is pressed, because setContestDetails writes the condition and
     * the rows into this object.
     */
    public void setContest(Contest contest) {
        try{
            this.contest = contest;
        }catch (Exception e){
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
                // NEW_TASK with CLEAR_TASK starts TagsActivity in a fresh task and removes the
                // activities already there, so the half-built contest is dropped rather than left
                // on the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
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
                // Copies the form into the contest before the size check, so the review screen
                // receives the numbered rows. The check catches the case where every row was
                // deleted.
                setContestDetails();
                if (prizeList != null && prizeList.size() > 0) {
                    CreateContestReviewFragment createContestReviewFragment = new CreateContestReviewFragment();
                    createContestReviewFragment.setContest(contest);
                    // shouldAdd is true, so this screen stays on the back stack and Back from the
                    // review returns here with the rows intact.
                    pushFragments(createContestReviewFragment, false, true, null);
                } else {
                    Toast.makeText(getActivity(), "Please atleast one prize value", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    View.OnClickListener addMoreBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                addPrize();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void setContestDetails() {
        try {
            String winingcondition = winingCondition.getText().toString();
            contest.setPrize(winingcondition);
            // Numbers rows by their current list position, starting at 1. If three rows have the
            // second deleted, the remaining two get "1" and "2", so gaps never appear.
            for(int i=0;i<prizeList.size();i++){
                PrizeDescription prizeDescription = prizeList.get(i);
                int pos = i+1;
                prizeDescription.setPrizeNumber(String.valueOf(pos));
            }
            contest.setPrizeList(prizeList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_create_prize_description, container , false);
        prizeDescriptionFragment = this;
        TagsActivity.showHideBar(false);
        TagsActivity.showTab(false, 0);
        backArrow = (ImageView) mView.findViewById(R.id.backArrow);
        mainLogo = (ImageView) mView.findViewById(R.id.mainLogo);
        winingCondition = (EditText) mView.findViewById(R.id.winingCondition);
        prizeRv = (RecyclerView) mView.findViewById(R.id.prizeRv);
        addMoreBtn = (TextView) mView.findViewById(R.id.addMoreBtn);
        backBtn = (TextView) mView.findViewById(R.id.backBtn);
        nextBtn = (RelativeLayout)mView.findViewById(R.id.nextBtn);
        backArrow.setOnClickListener(backArrowClickListener);
        backBtn.setOnClickListener(backArrowClickListener);
        mainLogo.setOnClickListener(mainLogoClickListener);
        nextBtn.setOnClickListener(nextBtnListener);
        addMoreBtn.setOnClickListener(addMoreBtnListener);
        // The list is created only once, so rows typed before the view was destroyed are
        // kept.
        if (prizeList == null) {
            prizeList = new ArrayList<PrizeDescription>();
            addStaticPrizeList();
        }
        showHideAddMoreOption();
        return mView;
    }

    private void addStaticPrizeList(){
        try{
            for(int i=0;i<2;i++){
                PrizeDescription prizeDescription = new PrizeDescription();
                prizeDescription.setPrizeDescription("");
                prizeDescription.setPrizeValue("");
                prizeList.add(prizeDescription);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes one field of the row at index pos. An index outside the list throws
     * IndexOutOfBoundsException, which the catch only prints.
     */
    public void updatePrizeDescription(int pos, String prizeDescriptionTxt){
        try{
            PrizeDescription prizeDescription = prizeList.get(pos);
            prizeDescription.setPrizeDescription(prizeDescriptionTxt);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void updatePrizeValue(int pos, String prizeValue){
        try{
            PrizeDescription prizeDescription = prizeList.get(pos);
            prizeDescription.setPrizeValue(prizeValue);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * At five rows nothing is added, but the visibility update and refresh still run. Going from
     * four to five rows hides the add button in the same step. The refresh uses the adapter
     * created in onResume.
     */
    private void addPrize(){
        try{
            if(prizeList.size()<MAX_PRIZE) {
                PrizeDescription prizeDescription = new PrizeDescription();
                prizeDescription.setPrizeDescription("");
                prizeDescription.setPrizeValue("");
                prizeList.add(prizeDescription);
            }
            showHideAddMoreOption();
            prizeDescriptionAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void deletePrize(int pos){
        try{
            // remove(int) deletes by index, so pos must be the row's current list position. The
            // full refresh that follows rebinds the remaining rows at their shifted positions.
            // Deleting every row is allowed, and Next then shows the toast.
            prizeList.remove(pos);
            showHideAddMoreOption();
            prizeDescriptionAdapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showHideAddMoreOption(){
        try{
            // Five rows hide the button. Deleting one (five to four) shows it again.
            if(prizeList.size()<MAX_PRIZE){
                addMoreBtn.setVisibility(View.VISIBLE);
            }else{
                addMoreBtn.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try{
            // Builds a new layout manager and adapter on every resume but over the same prizeList,
            // so rows typed before leaving for the review screen are shown again on return.
            layoutManager =
                    new LinearLayoutManager(getActivity());
            prizeDescriptionAdapter = new PrizeDescriptionAdapter(prizeDescriptionFragment,prizeList);
            prizeRv.setLayoutManager(layoutManager);
            prizeRv.setAdapter(prizeDescriptionAdapter);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard when the screen stops, so it does not stay open over whatever screen
        // comes next.
        hideSoftKeyBoard();
    }
    public void pushFragments(Fragment addFragment, boolean shouldAnimate,
                              boolean shouldAdd, String tag) {
        try {
            final String stackName = "tagActivityStack";
            FragmentManager ft = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = ft.beginTransaction();
            // Replaces whatever fragment fills R.id.realtabcontent, and tag may be null.
            transaction.replace(R.id.realtabcontent, addFragment, tag);
            if (shouldAdd) {
                // Pushing onto the named stack lets Back undo this replace.
                transaction.addToBackStack(stackName).commit();
            } else {
                // Otherwise the whole back stack is popped first, so the new fragment becomes the
                // only entry and Back cannot return to earlier screens.
                ft.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                transaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
