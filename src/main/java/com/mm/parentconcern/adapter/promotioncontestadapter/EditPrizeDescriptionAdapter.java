/*
 * Backs the editable prize list; each row has a description field, a value field and a delete
 * button. Every edit or delete is passed by position to a PrizeListHost. The public constructor
 * takes EditPrizeDescriptionFragment as that host, and the protected one lets a subclass serve
 * another host. The adapter only reads prizeList to fill rows and calls no notify method itself.
 */
package com.mm.parentconcern.adapter.promotioncontestadapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.promotioncontestfragment.EditPrizeDescriptionFragment;
import com.mm.parentconcern.model.PrizeDescription;

import java.util.ArrayList;

public class EditPrizeDescriptionAdapter extends RecyclerView.Adapter<EditPrizeDescriptionAdapter.ObjectViewHolder> {
    private ArrayList<PrizeDescription> prizeList;
    /**
     * This host receives updatePrizeDescription, updatePrizeValue and deletePrize; assigning
     * EditPrizeDescriptionFragment here compiles only because that fragment is a PrizeListHost.
     */
    private PrizeListHost mContext;
    /**
     * These labels cover positions 0 to 4 for the hint; from the sixth prize on, the lookup throws
     * before any text or listener is set, and the row stays as inflated.
     */
    private String[] prizeNumber = {"First", "Second", "Third", "Fourth", "Fifth"};

    public EditPrizeDescriptionAdapter(EditPrizeDescriptionFragment context, ArrayList<PrizeDescription> prizeList) {
        this.mContext = context;
        this.prizeList = prizeList;
    }

    /**
     * The same rows for another screen that keeps the prize list, such as the create-contest one.
     */
    protected EditPrizeDescriptionAdapter(PrizeListHost host, ArrayList<PrizeDescription> prizeList) {
        this.mContext = host;
        this.prizeList = prizeList;
    }

    @NonNull
    @Override
    public ObjectViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.prize_description_cell, parent, false);
        return new ObjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ObjectViewHolder holder, int position) {
        try {
            holder.showDetails(prizeList.get(position), position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return prizeList.size();
    }


    class ObjectViewHolder extends RecyclerView.ViewHolder {
        private TextView deleterBtn;
        private EditText description, value;

        public ObjectViewHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.description);
            value = itemView.findViewById(R.id.value);
            deleterBtn = itemView.findViewById(R.id.deleterBtn);
        }

        public void showDetails(PrizeDescription prizeDescription, int position) {
            try {
                // Each field carries the position of its newest binding. Every bind adds further
                // watchers, and older ones find a tag that differs from their captured position
                // and stay silent. A description field bound at 0 and rebound at 3 keeps both
                // watchers, but only the one holding 3 reports.
                description.setTag(R.id.description, position);
                value.setTag(R.id.value, position);

                String hintText = prizeNumber[position] + " Prize Description";
                description.setHint(hintText);

                // Both texts are set before this bind's watchers exist, so loading a row does not
                // report itself as an edit.
                description.setText(prizeDescription.getPrizeDescription());
                // The value is shown as stored text, with no parsing here.
                value.setText(prizeDescription.getPrizeValue());

                description.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            int descriptionTag = (int) description.getTag(R.id.description);
                            if (position == descriptionTag) {
                                // The text is trimmed first, so "  Gift card " reaches the host as
                                // "Gift card".
                                mContext.updatePrizeDescription(position, description.getText().toString().trim());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                value.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        try {
                            int valueTag = (int) value.getTag(R.id.value);
                            if (position == valueTag) {
                                // The value is sent as trimmed text without checking, so
                                // non-numeric input reaches the host as typed.
                                mContext.updatePrizeValue(position, value.getText().toString().trim());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                deleterBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Uses the position captured at bind time.
                            mContext.deletePrize(position);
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
