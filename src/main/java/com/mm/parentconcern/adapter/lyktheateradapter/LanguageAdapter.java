/*
 * Shows Language filters as rows with a name and a check mark and lets the user toggle them. Each
 * Language object carries its own selected flag: a tap flips it in place, reports the name and new
 * flag to ChannelsFragment.checkedFilterLanguages, then rebinds all rows so the check marks follow
 * the flags.
 */
package com.mm.parentconcern.adapter.lyktheateradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.lyktheaterfragment.ChannelsFragment;
import com.mm.parentconcern.model.Language;

import java.util.ArrayList;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {

    private ChannelsFragment mContext;
    /**
     * This is the same list object the fragment passed in, so flags changed here are visible to
     * anyone else holding that list.
     */
    private ArrayList<Language> languages;

    public LanguageAdapter(ChannelsFragment mContext, ArrayList<Language> languages) {
        this.mContext = mContext;
        this.languages = languages;
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LanguageViewHolder languageViewHolder = null;
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.theater_language_cell, parent, false);
        languageViewHolder = new LanguageViewHolder(view);
        return languageViewHolder;
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder holder, int position) {
        try {
            Language language = languages.get(position);
            // A null entry is skipped, so that recycled row keeps whatever it last showed.
            if (language != null) {
                holder.showDetails(language);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return languages.size();
    }

    class LanguageViewHolder extends RecyclerView.ViewHolder {
        private ImageView languageCheck;
        private TextView languageName;

        public LanguageViewHolder(View view) {
            super(view);
            languageCheck = view.findViewById(R.id.languageCheck);
            languageName = view.findViewById(R.id.languageName);
        }

        public void showDetails(Language language) {
            try {
                languageName.setText(language.getLanguage());

                // Both branches are needed because rows are reused; GONE, unlike INVISIBLE, also
                // frees the check mark's space.
                if (language.isSelected()) {
                    languageCheck.setVisibility(View.VISIBLE);
                } else {
                    languageCheck.setVisibility(View.GONE);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The flag is flipped before the report, so the fragment gets the
                            // state after the tap, e.g. tapping an unselected language sends true.
                            if(language.isSelected()){
                                language.setSelected(false);
                            }else {
                                language.setSelected(true);
                            }
                            mContext.checkedFilterLanguages(language.getLanguage(),language.isSelected());
                            // Only this row changed, but every row is rebound so that all check
                            // marks are redrawn from their flags.
                            notifyDataSetChanged();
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
