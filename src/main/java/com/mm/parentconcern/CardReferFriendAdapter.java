/*
 * Shows one fixed card inflated from cards_refer_friend_layout. The card carries a coming-soon
 * label that fades in and out endlessly. The adapter stores the NewWalletActivityDetails passed
 * in. Its holder finds the know-more box, description and label once per row. Binding only starts
 * the blink on the label.
 */
package com.mm.parentconcern;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CardReferFriendAdapter extends RecyclerView.Adapter<CardReferFriendAdapter.ViewHolder> {

    NewWalletActivityDetails newWalletActivityDetails;


    public CardReferFriendAdapter(NewWalletActivityDetails newWalletActivityDetails) {
        this.newWalletActivityDetails = newWalletActivityDetails;
    }

    @NonNull
    @Override
    public CardReferFriendAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot must be false here; RecyclerView attaches the row itself, while the parent
        // still supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cards_refer_friend_layout, parent, false);
        return new CardReferFriendAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CardReferFriendAdapter.ViewHolder holder, int position) {
        // Blinking "coming soon" label
        Animation a = new AlphaAnimation(0.0f, 1.0f);
        // Fades 0 to 1 in 600 ms, then reverses, so one blink cycle takes 1.2 s; the 20 ms start
        // offset delays the start, and INFINITE repeats until the animation is replaced.
        a.setDuration(600);
        a.setStartOffset(20);
        a.setRepeatMode(Animation.REVERSE);
        a.setRepeatCount(Animation.INFINITE);
        holder.comingSoonText.startAnimation(a);
    }

    @Override
    public int getItemCount() {
        // Exactly one row is always reported, so this adapter never shows more than this single
        // card.
        return 1;
    }

    /**
     * Keeps child view references found when the row is inflated so binds do not repeat the
     * lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout knowMoreTextBox;
        TextView description, comingSoonText;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            knowMoreTextBox = (RelativeLayout)itemView.findViewById(R.id.knowMoreTextBox);
            description = (TextView) itemView.findViewById(R.id.description);
            comingSoonText = (TextView) itemView.findViewById(R.id.comingSoonText);

        }
    }
}
