/*
 * Lists SurveyAnswer options as checkboxes in multi_survey_cell rows. The adapter keeps its own
 * set of checked answers, so a row's checked state survives view reuse. Each toggle also adds or
 * removes the answer id through the adapter's MultiSurveyFragment field. setSurveyAnswerList swaps
 * the list without notifying, so the caller must call a notify method afterwards.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.MultiSurveyFragment;
import com.mm.parentconcern.model.SurveyAnswer;

import java.util.ArrayList;
import java.util.HashSet;

public class MultiSurveyAdapter extends RecyclerView.Adapter<MultiSurveyAdapter.ViewHolder> {
    private ArrayList<SurveyAnswer> surveyAnswers = new ArrayList<>();
    /**
     * Lookups use SurveyAnswer's equals and hashCode. The entries outlive setSurveyAnswerList, so
     * a replacement list shows as checked only the answers equal to ones recorded here.
     */
    private final HashSet<SurveyAnswer> checkedAnswers = new HashSet<>();
    private MultiSurveyFragment multiSurveyFragment = new MultiSurveyFragment();

    public MultiSurveyAdapter(ArrayList<SurveyAnswer> surveyAnswers) {
        this.surveyAnswers = surveyAnswers;
    }

    public void setSurveyAnswerList(ArrayList<SurveyAnswer> surveyAnswers) {
        this.surveyAnswers = surveyAnswers;
    }

    @NonNull
    @Override
    public MultiSurveyAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_survey_cell, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MultiSurveyAdapter.ViewHolder holder, int position) {

            try {
               // A failure here is printed, and the row keeps the text and check state of its
               // previous bind.
               holder.showData(surveyAnswers.get(position));
            }catch (Exception e){
                e.printStackTrace();
            }
    }

    @Override
    public int getItemCount() {
        return surveyAnswers.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox selectQuestion;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            selectQuestion  = itemView.findViewById(R.id.selectQuestion);
        }

        private void showData(SurveyAnswer surveyAnswer){
            if(surveyAnswer != null) {
                try {
                    // Two spaces pad the text away from the checkbox.
                    selectQuestion.setText("  "+surveyAnswer.getAnswerText());

                    // The listener is replaced on every bind, and the checked state is restored
                    // from the answers this adapter has recorded.
                    selectQuestion.setOnCheckedChangeListener(null);
                    // Clearing the listener first keeps this setChecked from firing the previous
                    // bind's listener, which would add or remove the answer that row showed
                    // before.
                    selectQuestion.setChecked(checkedAnswers.contains(surveyAnswer));
                    selectQuestion.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // Each toggle makes exactly one add or remove on the local set and one
                            // matching call on the fragment, both keyed to this row's answer.
                            if(isChecked){
                               checkedAnswers.add(surveyAnswer);
                               multiSurveyFragment.addToAnswerList(surveyAnswer.getAnswerId());
                            }else{
                               checkedAnswers.remove(surveyAnswer);
                               multiSurveyFragment.removeFromAnswerList(surveyAnswer.getAnswerId());
                            }
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
