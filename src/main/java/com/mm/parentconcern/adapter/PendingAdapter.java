/*
 * Lists pending connection requests as rows with an avatar, a first name and a mutual connection
 * count, and sends taps back to the owning fragment. onBindViewHolder passes each non-null User to
 * showUser. showUser picks a fallback avatar and loads the remote image with Glide when a URL is
 * present. It then wires two listeners: a tap on the row opens the user's details, and the cancel
 * button asks the fragment to cancel with the row's current position. setFamilyList swaps the
 * backing list without notifying, so the caller must call a notify method afterwards.
 */
package com.mm.parentconcern.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.mm.parentconcern.R;
import com.mm.parentconcern.fragment.MyRequestFragment;
import com.mm.parentconcern.lib.Utils;
import com.mm.parentconcern.model.User;

import java.util.ArrayList;

public class PendingAdapter extends RecyclerView.Adapter<PendingAdapter.ViewHolder> {
    /**
     * Replaced wholesale by setFamilyList. getItemCount reads it directly, so it must be non-null.
     */
    private ArrayList<User> familyList;
    private MyRequestFragment myRequestFragment;

    /**
     * This only swaps the reference. Without a following notify call, RecyclerView keeps the old
     * item count and can ask for positions past the end of the new list.
     */
    public void setFamilyList(ArrayList<User> users) {
        this.familyList = users;
    }

    public PendingAdapter(ArrayList<User> familyList, MyRequestFragment myRequestFragment) {
        this.myRequestFragment = myRequestFragment;
        this.familyList = familyList;
    }

    @NonNull
    @Override
    public PendingAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemFeedCellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.pending_cell, parent, false);
        return new PendingAdapter.ViewHolder(itemFeedCellView);
    }

    @Override
    public int getItemCount() {
        return familyList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PendingAdapter.ViewHolder holder, final int position) {
        final User familyMember = familyList.get(position);
        // A null entry still counts in getItemCount, but its row is left unbound. A recycled
        // holder then keeps the previous user's data and click listeners.
        if (familyMember != null) {
            holder.showUser(familyMember);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView feedDpImageView;
        public TextView relation;
        public TextView userNameView;
        public TextView mutualConnection;
        public RelativeLayout cancelBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            feedDpImageView = itemView.findViewById(R.id.familyMemberDisplayImageView);
            userNameView = itemView.findViewById(R.id.familyMemberNameTextView);
            mutualConnection = itemView.findViewById(R.id.mutualConnection);
            cancelBtn = itemView.findViewById(R.id.cancelBtn);

        }

        public void showUser(final User data) {
            if (data != null) {
                try {

                    // Held in a final local so the anonymous listeners created below can capture
                    // it.
                    final String userId = data.getUserId();

                    // This fallback avatar is keyed by adapter position. It is replaced below when
                    // a numeric user id exists, so the same user keeps the same avatar across refreshes.
                    int defaultProfileResource = Utils.getRandomProfileImage(myRequestFragment.getActivity(), getAdapterPosition());
                    if (userId != null) {
                        // A non-numeric id keeps the position-based avatar and the rest of the
                        // row is still bound.
                        try {
                            int userIdNum = Integer.parseInt(userId);
                            defaultProfileResource = Utils.getRandomProfileImage(myRequestFragment.getActivity(), userIdNum);
                        } catch (NumberFormatException ex) {
                            ex.printStackTrace();
                        }
                    }

                    String firstName = data.getFirstName();

                    String imageUrl = data.getImageUrl();
                    // A URL that is blank or only whitespace counts as missing and goes straight
                    // to the fallback avatar.
                    if (imageUrl != null && !imageUrl.trim().equalsIgnoreCase("")) {
                        try {
                            // Glide loads asynchronously, shows a half-size thumbnail first and
                            // crops the image to a circle. The catch only covers errors thrown
                            // while the request is built; download failures later do not reach it.
                            Glide
                                    .with(myRequestFragment.getActivity())
                                    .load(imageUrl)
                                    .transition(DrawableTransitionOptions.withCrossFade(500))
                                    .apply(RequestOptions.circleCropTransform())
                                    .thumbnail(0.5f)
                                    .into(feedDpImageView);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            feedDpImageView.setImageResource(defaultProfileResource);
                        }
                    } else feedDpImageView.setImageResource(defaultProfileResource);

                    userNameView.setText(firstName);

                    final int mutualConnectionCount = data.getMutualConnectionCount();

                    // For example, a count of 0 or less hides the view, while 3 shows the text
                    // Utils.getMutualConnectionCount(3) returns.
                    if (mutualConnectionCount >= 1) {
                        mutualConnection.setVisibility(View.VISIBLE);
                        mutualConnection.setText(Utils.getMutualConnectionCount(mutualConnectionCount));
                    } else mutualConnection.setVisibility(View.GONE);

                    // Both listeners are replaced on every bind, so a recycled holder always acts
                    // on the user it currently shows.
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            myRequestFragment.showPendingUserDetails(userId);
                        }
                    });

                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The position is read when the button is clicked, not at bind
                                // time, so it stays correct after earlier rows are removed. It is
                                // RecyclerView.NO_POSITION (-1) if the row is no longer bound, and
                                // that value is passed on as is.
                                myRequestFragment.cancelRequest(userId, getAdapterPosition());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception ex) {
                    // A failure partway through leaves the remaining views and listeners as the
                    // previous binding set them.
                    ex.printStackTrace();
                }
            }
        }

    }
}
