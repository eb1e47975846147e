/*
 * Shows a question's options as radio buttons, each checked when its option is marked correct.
 * Rows are display-only: binding sets the text and checked state and attaches no listeners, so
 * nothing is sent back.
 */
package com.mm.parentconcern.adapter.promotioncontestadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.model.ContestOption;

import java.util.ArrayList;
import java.util.List;

public class MultipleChoiceAnswerAdapter extends RecyclerView.Adapter<MultipleChoiceAnswerAdapter.AnswerViewHolder> {
    private List<ContestOption> answerList;
    private FragmentActivity mContext;

    public MultipleChoiceAnswerAdapter(FragmentActivity context, ArrayList<ContestOption> list) {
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
        // A null option or any failure is printed and leaves the row as inflated.
        try {
            holder.showDetails(answerList.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return answerList.size();
    }


    class AnswerViewHolder extends RecyclerView.ViewHolder {
        private RadioButton answer;

        public AnswerViewHolder(View itemView) {
            super(itemView);
            answer = itemView.findViewById(R.id.answer);
        }

        /**
         * The checked state follows each option's own flag, so two correct options show two
         * checked buttons.
         */
        public void showDetails(ContestOption contestOption) {
            try {
                answer.setText(contestOption.getOption());
                answer.setChecked(contestOption.isCorrect());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
