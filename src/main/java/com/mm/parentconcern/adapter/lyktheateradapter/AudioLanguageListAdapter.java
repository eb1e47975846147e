/*
 * Shows a fixed list of radio buttons where at most one is checked at a time. The adapter keeps
 * the chosen row index itself. A click in any holder stores that row's position and rebinds every
 * row, and binding checks a button only when its position equals the stored index.
 */
package com.mm.parentconcern.adapter.lyktheateradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;

public class AudioLanguageListAdapter extends RecyclerView.Adapter<AudioLanguageListAdapter.LanguageViewHolder> {
    /**
     * Index of the checked row. -1 means nothing is chosen yet, so no position matches and every
     * button starts unchecked.
     */
    private int lastSelectedPosition = -1;

    @NonNull
    @Override
    public LanguageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.audio_language_list_cell, viewGroup, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageViewHolder languageViewHolder, int i) {
        try {
            languageViewHolder.audioLanguage.setChecked(lastSelectedPosition == i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Always reports 15 rows, whatever they show.
        return 15;
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder {

        RadioButton audioLanguage;

        public LanguageViewHolder(@NonNull View itemView) {
            super(itemView);
            audioLanguage = itemView.findViewById(R.id.audioLanguage);
            audioLanguage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Clicking row 3 stores 3, and the full refresh below rebinds all rows.
                        // The previously checked row is cleared and only row 3 stays checked.
                        lastSelectedPosition = getAdapterPosition();
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }
}
