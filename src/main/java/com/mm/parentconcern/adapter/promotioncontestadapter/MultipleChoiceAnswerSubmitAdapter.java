package com.mm.parentconcern.adapter.promotioncontestadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.promotioncontestfragment.ContestDetailsFragment;
import com.mm.parentconcern.model.ContestOption;

import java.util.ArrayList;

/**
 * The options of a contest question in the answer popup; tapping one makes it the only chosen
 * option through ContestDetailsFragment.changeAnswerStatus.
 */
public class MultipleChoiceAnswerSubmitAdapter extends RecyclerView.Adapter<MultipleChoiceAnswerSubmitAdapter.AnswerViewHolder> {
    /**
     * Row i shows answerList[i]; the fragment's changes show only after a notify call.
     */
    private ArrayList<ContestOption> answerList;
    private ContestDetailsFragment mContext;

    public MultipleChoiceAnswerSubmitAdapter(ContestDetailsFragment context, ArrayList<ContestOption> list) {
        this.mContext = context;
        this.answerList = list;
    }

    @NonNull
    @Override
    public AnswerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multiple_choice_answer_cell, parent, false);
        return new AnswerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerViewHolder holder, int position) {
        holder.showDetails(answerList.get(position));
    }

    @Override
    public int getItemCount() {
        return answerList.size();
    }

    class AnswerViewHolder extends RecyclerView.ViewHolder {
        private RadioButton answer;

        AnswerViewHolder(View itemView) {
            super(itemView);
            answer = itemView.findViewById(R.id.answer);
        }

        void showDetails(ContestOption contestOption) {
            answer.setText(contestOption.getOption());
            // The checked state comes from isCorrect, so a rebind shows whatever the fragment has
            // set.
            answer.setChecked(contestOption.isCorrect());
            // A new listener on every bind replaces the one of the option previously shown in this
            // row.
            answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A RadioButton cannot be unchecked by a tap, so isChecked is true here.
                    // getAdapterPosition is -1 if the row has been removed.
                    mContext.changeAnswerStatus(getAdapterPosition(), answer.isChecked());
                }
            });
        }
    }
}
