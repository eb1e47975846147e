/*
 * Backs an editable list of answer options for a multiple-choice question; each row has the option
 * text, a checkbox marking it correct and a delete button. Every edit goes straight back to
 * EditMultipleChoiceQuestionFragment by position, through updateOption, changeAnswerStatus and
 * deleteOption. The adapter only reads optionList to fill rows and never calls a notify method
 * itself.
 */
package com.mm.parentconcern.adapter.promotioncontestadapter;

import android.content.Context;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.promotioncontestfragment.EditMultipleChoiceQuestionFragment;
import com.mm.parentconcern.model.ContestOption;

import java.util.List;

public class EditMultipleChoiceQuestionAdapter extends RecyclerView.Adapter<EditMultipleChoiceQuestionAdapter.ObjectViewHolder> {
    private List<ContestOption> optionList;
    EditMultipleChoiceQuestionFragment mContext;

    public EditMultipleChoiceQuestionAdapter(EditMultipleChoiceQuestionFragment context, List<ContestOption> list) {
        this.mContext = context;
        this.optionList = list;
    }

    @NonNull
    @Override
    public ObjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multiple_choice_question_cell, parent, false);
        return new ObjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ObjectViewHolder holder, int position) {
        holder.setOptionDetails(position);
    }

    @Override
    public int getItemCount() {
        return optionList.size();
    }


    class ObjectViewHolder extends RecyclerView.ViewHolder {
        private EditText option;
        private ImageView deleteBtn;
        private CheckBox answerStatus;

        public ObjectViewHolder(View itemView) {
            super(itemView);
            option = itemView.findViewById(R.id.option);
            deleteBtn = itemView.findViewById(R.id.deleteBtn);
            answerStatus = itemView.findViewById(R.id.answerStatus);
        }

        public void setOptionDetails(int position) {
            try {
                // The tag records the position this EditText is bound to now. Each rebind adds
                // another watcher rather than replacing the old one. Each watcher compares its
                // captured position with the tag, so only the newest binding reports edits: a
                // field bound at 2 and rebound at 4 still runs the old watcher, which sees tag 4
                // and does nothing.
                option.setTag(R.id.option, position);
                // Hints number from one, so position 0 shows "Option 1".
                String hintText = "Option " + (position + 1);
                String optionText = optionList.get(position).getOption();
                option.setHint(hintText);
                // setText runs before this bind's watcher is added, so filling the row does not
                // report itself. Older watchers see a different tag, or, at the same position,
                // send back the same text.
                option.setText(optionText);
                boolean isCorrect = optionList.get(position).isCorrect();
                if (isCorrect) {
                    answerStatus.setChecked(true);
                } else {
                    answerStatus.setChecked(false);
                }

                option.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            int tag = (int) option.getTag(R.id.option);
                            if (position == tag) {
                                // The text is trimmed first, so the fragment receives "Paris" for
                                // "Paris " while the field still shows the space.
                                mContext.updateOption(position, option.getText().toString().trim());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                answerStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The click has already toggled the box, so this is the new state the
                            // fragment stores.
                            boolean answerStatus = ObjectViewHolder.this.answerStatus.isChecked();
                            mContext.changeAnswerStatus(position, answerStatus);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // A long press vibrates for 100 ms and consumes the event; if the fragment is
                // detached or vibration fails, the error is printed and returning false leaves the
                // press unconsumed.
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            Vibrator vib = (Vibrator) mContext.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                            vib.vibrate(100);
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                });

                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Passes the position captured when the row was bound.
                            mContext.deleteOption(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
